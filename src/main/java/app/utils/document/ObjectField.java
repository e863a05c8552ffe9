/*
 * Holds an object field whose value is an ArrayList of child Fields in insertion order. Adding or
 * replacing a child sets its bYg to this object and copies this object's bYf and bYi into it. Each
 * successful add, replace or remove clears the cached sorted array bYx, which getSortedChildren
 * and getNextSortedSibling rebuild on demand with the bYy comparator. Name lookups scan the list
 * and return the first match, and registerConverters adds XStream aliases for the class and its
 * two cache fields.
 */
package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.pmw.tinylog.Logger;

public class ObjectField extends ContainerField{
    
    // Field names are looked up by reflection in registerConverters
    protected Field[] bYx = null;
    /**
     * Comparator that orders the cached sorted array; see sortChildren.
     */
    protected FieldNameComparator bYy = new FieldNameComparator();
    
    public ObjectField(String name){
        super(name, FieldType.OBJECT);
        value = new ArrayList<>();
    }
    
    public ObjectField(Field parent, String name){
        super(parent, name, FieldType.OBJECT);
        value = new ArrayList<>();
    }
    
    public ObjectField(Field parent, String name, FieldType fieldType){
        super(parent, name, fieldType);
        value = new ArrayList<>();
    }
    
    public void addChild(Field child){
        // Appends by inserting at the current size.
        insertChild(((ArrayList)value).size(), child);
    }
    
    /**
     * Inserts a Field into list at position index (0 <= index <= list.size()). 
     * 
     * <p>Sets the attributes of inserted field as follows:
     * <li>parent: the ObjectField
     * <li>root: the ObjectField's root
     * <li>schema: the ObjectField's schema
     * 
     * <p>Marks the ObjectField's sorted children as invalid
     */
    public void insertChild(int index, Field child){
        // All three links are copied from this object, so a child added under an object already
        // linked by ArrayDocumentField inherits that same bYf.
        child.bYg = this;
        child.bYf = bYf;
        child.bYi = bYi;
        
        ((ArrayList)value).add(index, child);
        // Clearing the cache makes the next getSortedChildren call re-sort with the new child
        // included.
        bYx = null;
    }
    
    public boolean replaceChild(Field child, Field replacement){
        ArrayList fields = (ArrayList)value;
        int s = fields.size();
        for(int i = 0; i < s; i++){
            // Compares by identity (==), not equals, and replaces only the first identical
            // occurrence.
            if(fields.get(i) == child){
                replacement.bYg = this;
                replacement.bYf = bYf;
                replacement.bYi = bYi;
                
                bYx = null;
                fields.set(i, replacement);
                return true;
            }
        }
        return false;
    }
    
    public boolean removeChild(Field field){
        // The cache is cleared even when the field is absent; ArrayList.remove matches by equals,
        // unlike replaceChild's identity check.
        bYx = null;
        return ((ArrayList)value).remove(field);
    }
    
    @Override 
    public Field getChild(String name){
        // Returns the first child whose name equals the argument, so with duplicate names the
        // later children are never found. A child with a null name throws NullPointerException
        // here.
        for(Field field : (ArrayList<Field>)value){
            if (field.name.equals(name))
                return field;
        }
        return null;
    }
    
    public boolean removeChildByName(String name){
        ArrayList fields = (ArrayList)value;
        int s = fields.size();
        for(int i = 0; i < s; i++){
            // Removes only the first child with that name, and clears the cache only when
            // something was removed.
            if(((Field)fields.get(i)).getName().equals(name)){
                fields.remove(i);
                bYx = null;
                return true;
            }
        }
        return false;
    }
    
    public Object getValueByName(String fieldName){
        Field field = getChild(fieldName);
        // A null result means either that no such child exists or that the child's value is null.
        if(field == null) return null;
        return field.getValue();
    }
    
    public Optional getOptionalValue(String fieldName) {
        Field field = getChild(fieldName);
        if(field == null) return Optional.empty();
        // A missing child and a null value both give an empty Optional.
        return Optional.ofNullable(field.getValue());
    }
    
    public Optional getStringValue(String fieldName){
        Field field = getChild(fieldName);
        if(field == null) return Optional.empty();
        // Optional.of throws if the value is null, and the cast throws ClassCastException if the
        // value is not a String.
        return Optional.of(String.class.cast(field.getValue()));
    }
    
    
    @Override
    public void adopt(Field child) {
        addChild(child);
    }
    
    @Override
    public List<Field> getChildren(){
        // Returns the live list, not a copy.
        return (List)value;
    }
    
    public Field[] getSortedChildren(){
        if(bYx == null) sortChildren();
        return bYx;
    }
    
    protected void sortChildren(){
        // The zero-length array only tells toArray the element type; toArray allocates one of the
        // right size.
        bYx = new Field[0];
        bYx = (Field[]) ((ArrayList)value).toArray(bYx);
        Arrays.sort(bYx, bYy);
    }
        
    @Override
    public boolean isContainer() {
        // Counts as a container only when it has at least one child, so an empty object reports
        // false.
        return !((ArrayList)value).isEmpty();
    }

    @Override
    public int getChildCount(){
        return ((ArrayList)value).size();
    }
    
    public Field getNextSibling(Field field){
        ArrayList fields = (ArrayList)value;
        // Returns the child after field in list order. If field is last or absent, it returns the
        // last child that is not field, or this object when there is none. For children [a, b], a
        // gives b and b gives a.
        Field prev = this;
        boolean previousFound = false;
        for(Object f : fields){
            if(previousFound) return (Field)f;
            if(f == field) previousFound = true;
            else prev = (Field)f;
        }
        return prev;
    }
    
    public Field getNextSortedSibling(Field field){
        // Same rule as getNextSibling, applied to the sorted order; the cache is rebuilt first if
        // it was cleared.
        if(bYx == null) sortChildren();
        
        Field prev = this;
        boolean previousFound = false;
        for(Object f : bYx){
            if(previousFound) return (Field)f;
            if(f == field) previousFound = true;
            else prev = (Field)f;
        }
        return prev;
    }
    
    public boolean hasChild(String childName){
        return getChild(childName) != null;
    }
    
    @Override
    public void bindMatchType(DiffSide side){
        // Calls the inherited binding for this field, then recursively binds each child.
        super.bindMatchType(side);
        for(Field field : ((List<Field>)value)){
            field.bindMatchType(side);
        }
    }
  
    @Override
    public String toString(){
        // Counts only children not marked ignored, so three children with one ignored show "{ 2
        // fields }".
        int count = 0;
        for(Object child : (List)value) {
            if(!((Field)child).isIgnored())
                count++;
        }
        return "{ " + count + " fields }";
    }
    

    @Override
    public Field shallowCopy(){
        // Builds a new ObjectField from the name only, copies the type, and then adds a
        // shallowCopy of each child; addChild links each copy to the new object.
        ObjectField copy = new ObjectField(name);
        copy.setFieldType(getFieldType());
        for(Field child : (List<Field>)getChildren()){
            copy.addChild(child.shallowCopy());
        }
        return copy;
    }
    
    public static void registerConverters(XStream xs){

        // Registers an alias type name for this class with XStream.
        xs.aliasType("t3.utils.document.t", ObjectField.class);

        try {                  
        // Each cache field is aliased under three names. getDeclaredField throws
        // NoSuchFieldException if either field is renamed; that is logged, and the remaining
        // aliases in the block are skipped.
        xs.aliasField("bgC", ObjectField.class, ObjectField.class.getDeclaredField("bYx").getName());
        xs.aliasField("bgD", ObjectField.class, ObjectField.class.getDeclaredField("bYy").getName());
        xs.aliasField("bhE", ObjectField.class, ObjectField.class.getDeclaredField("bYx").getName());
        xs.aliasField("bhF", ObjectField.class, ObjectField.class.getDeclaredField("bYy").getName());    
        xs.aliasField("big", ObjectField.class, ObjectField.class.getDeclaredField("bYx").getName());
        xs.aliasField("bih", ObjectField.class, ObjectField.class.getDeclaredField("bYy").getName());
        } catch (NoSuchFieldException noSuchFieldException) {
                Logger.error(noSuchFieldException, "Field not found");
            }
        
    }
    
}
