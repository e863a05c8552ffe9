package t3.eldanex.gui.validation;

import org.bson.Document;

/**
 * A collection's validator with its validation level and action.
 */
public class ValidationRule {

    public Document validator = new Document();
    public String validationLevel = "strict";
    public String validationAction = "error";
}
