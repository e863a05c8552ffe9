package t3.utils.docsview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.Feature;
import app.utils.document.FieldType;

/**
 * The collection tab: a documents view on one collection, usable where the edition has the
 * collection tab.
 */
public class CollectionView extends FeatureGuardedView {

    public CollectionView(Composite parent) {
        super(parent, SWT.NONE, FieldType.COLLECTION, Feature.COLLECTION_TAB);
    }
}
