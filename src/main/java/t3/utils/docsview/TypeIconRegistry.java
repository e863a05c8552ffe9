package t3.utils.docsview;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.Image;
import org.pmw.tinylog.Logger;

import app.utils.document.FieldType;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.gui.theming.Theme;

/**
 * Registry for type icons used in document views.
 * 
 * <p>Responsibilities:</p>
 * <ul>
 *   <li>Building icon paths from the theme's base path</li>
 *   <li>Mapping field types to icons</li>
 *   <li>Loading icons as SWT, JavaFX and AWT images</li>
 * </ul>
 */
public abstract class TypeIconRegistry {
	
	/**
	 * Keyed by icon name. Built once in the constructor, so a later theme change is not reflected
	 * in an existing registry.
	 */
	private final Map<IconName, String> iconPaths = new HashMap<>();
	/**
	 * Several types share one icon: OBJECT and DOCUMENT both use iconObject, and MIXED and
	 * MULTIPLE both use multipleTypes.
	 */
	private final Map<FieldType, IconName> iconsByType = new HashMap<>();
	
	/**
	 * Creates a new icon registry and initializes icon paths.
	 */
	public TypeIconRegistry() {
		// Both initialisers run from the superclass constructor, before any subclass fields are
		// set. getIconDirectory must therefore not depend on subclass instance state.
		this.initIconPaths();
		this.initTypeIcons();
	}
	
	/**
	 * Gets the icon directory, appended to the theme's base path.
	 * @return the icon directory name
	 */
	protected abstract String getIconDirectory();
	
	/**
	 * Initializes the mapping from field types to icons.
	 */
	private void initTypeIcons() {
		this.iconsByType.put(FieldType.OBJECT, IconName.iconObject);
		this.iconsByType.put(FieldType.DOCUMENT, IconName.iconObject);
		this.iconsByType.put(FieldType.UNKNOWN, IconName.iconOther);
		this.iconsByType.put(FieldType.ARRAY, IconName.iconArray);
		this.iconsByType.put(FieldType.BINARY, IconName.iconBinary);
		this.iconsByType.put(FieldType.BOOLEAN, IconName.iconBool);
		this.iconsByType.put(FieldType.CODE, IconName.iconCode);
		this.iconsByType.put(FieldType.CODE_WITH_SCOPE, IconName.iconCodePlus);
		this.iconsByType.put(FieldType.DATE, IconName.iconDate);
		this.iconsByType.put(FieldType.OBJECT_ID, IconName.iconId);
		this.iconsByType.put(FieldType.NUMBER, IconName.iconNumber);
		this.iconsByType.put(FieldType.NUMBER_INT, IconName.iconInt32);
		this.iconsByType.put(FieldType.NUMBER_LONG, IconName.iconInt64);
		this.iconsByType.put(FieldType.NUMBER_DECIMAL, IconName.iconDecimal128);
		this.iconsByType.put(FieldType.DBREF, IconName.iconDBRef);
		this.iconsByType.put(FieldType.STRING, IconName.iconString);
		this.iconsByType.put(FieldType.SYMBOL, IconName.iconSymbol);
		this.iconsByType.put(FieldType.TIMESTAMP, IconName.iconTimestamp);
		this.iconsByType.put(FieldType.REGEX, IconName.iconRegex);
		this.iconsByType.put(FieldType.MIN_KEY, IconName.iconMinKey);
		this.iconsByType.put(FieldType.MAX_KEY, IconName.iconMaxKey);
		this.iconsByType.put(FieldType.MIXED, IconName.multipleTypes);
		this.iconsByType.put(FieldType.NULL, IconName.iconNull);
		this.iconsByType.put(FieldType.MULTIPLE, IconName.multipleTypes);
		this.iconsByType.put(FieldType.COLLECTION, IconName.Collection);
		this.iconsByType.put(FieldType.TIMESERIES_COLLECTION, IconName.CollectionTimeSeries);
		this.iconsByType.put(FieldType.CLUSTERED_COLLECTION, IconName.CollectionClustered);
	}
	
	/**
	 * Initializes all icon paths based on the current theme.
	 */
	private void initIconPaths() {
		// Get the current theme base path from the theming engine
		String basePath = Theme.current.getResourceRoot();
		
		// Paths are plain concatenation with no separator added, so the base path and the
		// directory must end with one. For example, "themes/dark/" + "types/" gives
		// "themes/dark/types/Type-array-color.png".
		this.iconPaths.put(IconName.iconObject, basePath + this.getIconDirectory() + "Type-object-color.png");
		this.iconPaths.put(IconName.iconOther, basePath + this.getIconDirectory() + "Type-other-color.png");
		this.iconPaths.put(IconName.iconArray, basePath + this.getIconDirectory() + "Type-array-color.png");
		this.iconPaths.put(IconName.iconBinary, basePath + this.getIconDirectory() + "Type-binary-color.png");
		this.iconPaths.put(IconName.iconBool, basePath + this.getIconDirectory() + "Type-boolean-color.png");
		this.iconPaths.put(IconName.iconCode, basePath + this.getIconDirectory() + "Type-code-color.png");
		this.iconPaths.put(IconName.iconCodePlus, basePath + this.getIconDirectory() + "Type-code-plus-color.png");
		this.iconPaths.put(IconName.iconDate, basePath + this.getIconDirectory() + "Type-date-color.png");
		this.iconPaths.put(IconName.iconId, basePath + this.getIconDirectory() + "Type-id-color.png");
		this.iconPaths.put(IconName.iconNumber, basePath + this.getIconDirectory() + "Type-number-color.png");
		this.iconPaths.put(IconName.iconInt32, basePath + this.getIconDirectory() + "Type-int32-color.png");
		this.iconPaths.put(IconName.iconInt64, basePath + this.getIconDirectory() + "Type-int64-color.png");
		this.iconPaths.put(IconName.iconDecimal128, basePath + this.getIconDirectory() + "Type-decimal128-color.png");
		this.iconPaths.put(IconName.iconDBRef, basePath + this.getIconDirectory() + "Type-ref-color.png");
		this.iconPaths.put(IconName.iconString, basePath + this.getIconDirectory() + "Type-string-color.png");
		this.iconPaths.put(IconName.iconSymbol, basePath + this.getIconDirectory() + "Type-symbol-color.png");
		this.iconPaths.put(IconName.iconTimestamp, basePath + this.getIconDirectory() + "Type-timestamp-color.png");
		this.iconPaths.put(IconName.iconRegex, basePath + this.getIconDirectory() + "Type-regex-color.png");
		this.iconPaths.put(IconName.iconMinKey, basePath + this.getIconDirectory() + "Type-minkey-color.png");
		this.iconPaths.put(IconName.iconMaxKey, basePath + this.getIconDirectory() + "Type-maxkey-color.png");
		this.iconPaths.put(IconName.iconNull, basePath + this.getIconDirectory() + "Type-null-color.png");
		this.iconPaths.put(IconName.multipleTypes, basePath + this.getIconDirectory() + "Type-multiple-color.png");
		
		// Collection icons use their default paths, not the type icon directory
		this.iconPaths.put(IconName.Collection, IconRegistry.getPath(IconName.Collection));
		this.iconPaths.put(IconName.CollectionTimeSeries, IconRegistry.getPath(IconName.CollectionTimeSeries));
		this.iconPaths.put(IconName.CollectionClustered, IconRegistry.getPath(IconName.CollectionClustered));
	}
	
	/**
	 * Gets the icon for the specified field type as SWT Image.
	 * 
	 * @param type the field type
	 * @return the SWT Image, or null if no icon is registered
	 */
	public Image getTypeIcon(FieldType type) {
		// A mapped type whose icon name has no path still yields null, through getIcon.
		if (this.iconsByType.containsKey(type)) {
			return this.getIcon(this.iconsByType.get(type));
		}
		return null;
	}
	
	/**
	 * Gets an icon by name as SWT Image.
	 * 
	 * @param name the icon name
	 * @param dpiAware flag passed on to the image cache
	 * @return the SWT Image, or null if icon not found
	 */
	public Image getIcon(IconName name, boolean dpiAware) {
		String path = this.iconPaths.get(name);
		if (path == null) {
			return null;
		}
		// Unknown names return null before the cache is consulted, so no cache lookup is made for
		// an unregistered icon.
		return IconRegistry.getImage(path, dpiAware);
	}
	
	/**
	 * Gets an icon by name as SWT Image, with the flag set to true.
	 * 
	 * @param name the icon name
	 * @return the SWT Image
	 */
	public Image getIcon(IconName name) {
		return getIcon(name, true);
	}
	
	/**
	 * Gets the icon path for a field type.
	 * 
	 * @param type the field type
	 * @return Optional containing the path, or empty if not registered
	 */
	public Optional<String> getTypeIconPath(FieldType type) {
		IconName iconName = this.iconsByType.get(type);
		if (iconName == null) {
			return Optional.empty();
		}
		// Optional.ofNullable covers a type mapped to an icon name that has no registered path.
		return Optional.ofNullable(this.iconPaths.get(iconName));
	}
	
	/**
	 * Gets the JavaFX Image for a field type.
	 * 
	 * @param type the field type
	 * @return Optional containing the JavaFX Image, or empty if not registered
	 */
	public Optional<javafx.scene.image.Image> getTypeFxIcon(FieldType type) {
		return this.getTypeIconPath(type)
			.map(TypeIconRegistry::toFxImage);
	}
	
	/**
	 * Converts a resource path to a JavaFX Image.
	 * 
	 * @param resourcePath the resource path
	 * @return the JavaFX Image
	 */
	public static javafx.scene.image.Image toFxImage(String resourcePath) {
		return IconRegistry.getFxImage(resourcePath);
	}
	
	/**
	 * Gets the AWT BufferedImage for a field type.
	 * 
	 * @param type the field type
	 * @return Optional containing the BufferedImage, or empty if not registered
	 */
	public Optional<BufferedImage> getTypeAwtIcon(FieldType type) {
		// A resource that cannot be loaded throws a RuntimeException from loadAwtImage. If ImageIO
		// finds no reader, read returns null, and map turns that into an empty Optional.
		return this.getTypeIconPath(type)
			.map(TypeIconRegistry::loadAwtImage);
	}
	
	/**
	 * Loads an image from resources as AWT BufferedImage.
	 * 
	 * @param resourcePath the resource path
	 * @return the BufferedImage
	 * @throws RuntimeException if loading fails
	 */
	public static BufferedImage loadAwtImage(String resourcePath) {
		try {
			// ClassLoader resource names are resolved from the classpath root and take no leading
			// slash.
			try (InputStream resourceStream = 
				TypeIconRegistry.class.getClassLoader().getResourceAsStream(resourcePath)) {
				
				// A missing resource is turned into an IOException, so it is logged and wrapped
				// the same way as a read failure.
				if (resourceStream == null) {
					throw new IOException();
				}
				
				return ImageIO.read(resourceStream);
			}
		} catch (IOException e) {
			Logger.error(e, "Could not load image at resource path '" + resourcePath + "'.");
			throw new RuntimeException("Could not load image at resource path '" + resourcePath + "'.", e);
		}
	}
}
