package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import app.utils.document.FieldType;

/**
 * A field of the masked collection: its name, its type and how its values are masked. Until a
 * rule is set for the field itself it follows the rule of its type.
 */
public class FieldItem {

    private String name;
    private FieldType mongoType;
    private MaskingMethod maskingMethod = MaskingMethod.NOT_MASKED;
    private MaskingConfiguration maskingSettings = new MaskingConfiguration();
    private boolean ruleByType = true;

    public FieldItem(String name, FieldType mongoType) {
        this.name = name;
        this.mongoType = mongoType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FieldType getMongoType() {
        return mongoType;
    }

    public void setMongoType(FieldType mongoType) {
        this.mongoType = mongoType;
    }

    public MaskingMethod getMaskingMethod() {
        return maskingMethod;
    }

    /** A rule set for the field itself; the field no longer follows its type's rule. */
    public void setMaskingMethod(MaskingMethod maskingMethod) {
        this.maskingMethod = maskingMethod;
        this.ruleByType = false;
    }

    public MaskingConfiguration getMaskingSettings() {
        return maskingSettings;
    }

    public boolean isRuleByType() {
        return ruleByType;
    }

    /** Shows a type rule's method and options in this field (editing the rule). */
    void useSettings(MaskingMethod method, MaskingConfiguration settings) {
        this.maskingMethod = method;
        this.maskingSettings = MaskingConfiguration.fromMap(settings.toMap());
    }

    /** Takes over a type's rule, unless the field has its own. */
    void applyTypeRule(PortForward rule) {
        if (ruleByType && rule.getMongoType().getDataType() == mongoType) {
            maskingMethod = rule.getMaskingMethod();
            maskingSettings = MaskingConfiguration.fromMap(rule.getConfiguration().toMap());
        }
    }
}
