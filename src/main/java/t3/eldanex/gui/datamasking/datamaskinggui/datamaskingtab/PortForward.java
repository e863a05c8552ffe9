/*
 * Pairs a field type, held as an SqlType, with a masking method, a warn-when-unmasked flag and a
 * masking configuration, and describes it for display with a type icon and a two-line label. toMap
 * and fromMap convert it to and from a map of strings, booleans and a nested configuration map,
 * and copy goes through that round trip. Ordering compares only type names, while equality also
 * compares the method, the flags and the configuration.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import org.eclipse.swt.graphics.Image;
import org.pmw.tinylog.Logger;

import t3.utils.docsview.TypeIcons;
import app.utils.document.Field;
import app.utils.document.FieldType;
import t3.utils.sqlexport.mapping.SqlType;
import t3.utils.sqlexport.mapping.SqlTypeMapper;

/**
 * Class representing the relationship between a MongoDB data type and an SQL
 * equivalent, along with the data masking settings.
 */
public class PortForward implements Comparable {
    /**
     * Holds an SqlType; its getDataType() supplies the description, the icon, the serialized name
     * and the sort key.
     */
    private final SqlType mongoType;
    private MaskingMethod maskingMethod;
    /**
     * Fixed at creation; shown as " [Detected]" and stored under "wasDetected".
     */
    private final boolean detected;

    private boolean warnWhenNotMasked = false;
    private MaskingConfiguration configuration = new MaskingConfiguration();

    public static PortForward create(SqlType mongoType, MaskingMethod maskingMethod, boolean detected) {
        return new PortForward(mongoType, maskingMethod, detected);
    }

    private PortForward(SqlType mongoType, MaskingMethod maskingMethod, boolean detected) {
        this.mongoType = mongoType;
        this.maskingMethod = maskingMethod;
        this.detected = detected;
    }

    /**
     * A detected type with NOT_MASKED gives "<type description> [Detected]", a line separator,
     * then "Not masked"; every other method gives "Masked".
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();

        sb.append(this.mongoType.getDataType().getDescription());

        if (this.detected) {
            sb.append(" [Detected]");
        }

        sb.append(System.lineSeparator());

        if (this.maskingMethod == MaskingMethod.NOT_MASKED) {
            sb.append("Not masked");
        } else {
            sb.append("Masked");
        }

        return sb.toString();
    }

    public SqlType getMongoType() {
        return this.mongoType;
    }

    public Image getIcon() {
        return TypeIcons.iconFor(mongoType.getDataType());
    }

    public MaskingMethod getMaskingMethod() {
        return this.maskingMethod;
    }

    public boolean isDetected() {
        return this.detected;
    }

    /**
     * Returns this so calls can be chained.
     */
    public PortForward setMaskingMethod(MaskingMethod maskingMethod) {
        this.maskingMethod = maskingMethod;
        return this;
    }

    public boolean isWarnWhenNotMasked() {
        return warnWhenNotMasked;
    }

    public void setWarnWhenNotMasked(boolean warnWhenNotMasked) {
        this.warnWhenNotMasked = warnWhenNotMasked;
    }

    /**
     * Copies by serializing and parsing, so the copy rebuilds its SqlType from the type name and
     * takes a configuration parsed from the nested map.
     */
    public PortForward copy() {
        return PortForward.fromMap(this.toMap());
    }

    public MaskingConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(MaskingConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Only the data type's name is stored for the type, so fromMap must recompute the SqlType.
     */
    public Map toMap() {
        Map map = new HashMap();

        map.put("mongoType", mongoType.getDataType().toString());
        map.put("maskingMethod", this.maskingMethod.toString());
        map.put("wasDetected", this.detected);
        map.put("configuration", this.configuration.toMap());
        map.put("warnWhenNotMasked", this.warnWhenNotMasked);

        return map;
    }

    public static PortForward fromMap(Map map) {
        FieldType dataType = FieldType.fromString((String) map.get("mongoType"));
        // Recomputes the SqlType by mapping an unnamed field of the stored data type.
        SqlType fType = SqlTypeMapper.map(new Field("", dataType), false, true);

        // A method name that the lookup does not recognise yields a null masking method.
        MaskingMethod m = (MaskingMethod) MaskingMethodLookup.fromString((String) map.get("maskingMethod")).orElse(null);
        // Unboxing casts: a missing flag key throws NullPointerException.
        boolean wasDetected = (boolean) map.get("wasDetected");
        boolean warnWhenNotMasked = (boolean) map.get("warnWhenNotMasked");

        MaskingConfiguration config;

        // A configuration that fails to parse is logged and left null, instead of aborting the
        // whole load.
        try {
            config = MaskingConfiguration.fromMap((Map) map.get("configuration"));
        } catch (Exception e) {
            Logger.error(e);
            config = null;
        }

        PortForward pf = PortForward.create(fType, m, wasDetected);
        pf.setWarnWhenNotMasked(warnWhenNotMasked);
        pf.setConfiguration(config);

        return pf;
    }

    /**
     * Orders by the type name strings; a null argument throws NullPointerException with the given
     * message.
     */
    public int compareByType(@Nullable PortForward obj) {
        Objects.requireNonNull(obj, "obj must not be null");
        return this.getMongoType().getDataType().toString().compareTo(obj.mongoType.getDataType().toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PortForward)) {
            return false;
        }

        PortForward pf = (PortForward) obj;
        // mongoType is compared by reference, and configuration by its equals.
        return this.mongoType == pf.mongoType && this.maskingMethod == pf.maskingMethod && this.detected == pf.detected && this.warnWhenNotMasked == pf.warnWhenNotMasked
                && this.configuration.equals(pf.configuration);
    }

    @Override
    public int hashCode() {
        // Leaves out the configuration, which keeps equal objects hashing alike because equals
        // checks every hashed field.
        return Objects.hash(this.mongoType, this.maskingMethod, this.detected, this.warnWhenNotMasked);
    }

    @Override
    public int compareTo(@Nullable Object o) {
        // An argument that is not a PortForward throws ClassCastException.
        return this.compareByType((PortForward) o);
    }

}
