package t3.utils.ad.store;

import com.google.gson.JsonObject;

/**
 * Thread safe storage of application settings as {@link JsonObject} sections.
 *
 */
public interface JsonStore {

    /**
     * Read a named section from the settings store.
     *
     * @param sectionName non-null and non-empty section name
     * @return the section contents of the requested section. An empty {@link JsonObject}
     *         is returned if the section does not exist
     */
    JsonObject readSection(String sectionName);

    /**
     * Write a named section to the settings store.
     *
     * @param sectionName non-null and non-empty section name
     * @param section the section contents. A null value is written as {@link JsonNull}
     */
    void writeSection(String sectionName, JsonObject section);
}
