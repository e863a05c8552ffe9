/*
 * Models one node of a document tree: a name, a FieldType, a value, a link to its parent and a
 * reference to the root Document2. Navigation works in both directions. getPath and its list
 * variants climb parent links up to, but not including, the nearest Document2, while findByNames
 * and findPath descend by name through ObjectField and ArrayField children. In this base class
 * getChild, getChildren and getChildCount report no children, and isContainer is false. Nodes also
 * carry a per-class extension map that is built on first use, diff state (match type, previous
 * node, ignored flag) and text or regex search over the FieldSerializer output.
 */
package app.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.IdFormatter;
import app.utils.EvalContext;
import t3.utils.y.FieldSerializer;

public class Field {
  // Field names are looked up by name in registerConverters for the XStream aliases.
  public static final String bYd = "$";
  /**
   * Extensions keyed by Class; null until ensureExtensionMap first runs, so read paths must handle
   * its absence.
   */
  private Map bYe = null;

  protected FieldType type;
  protected String name;

  protected Object value;
  protected Document2 bYf = null;
  /**
   * Parent link, null at the top. getPath and its variants stop climbing at a Document2, while
   * getTopAncestor and hasAncestor climb all the way.
   */
  protected Field bYg = null;
  protected boolean bYh = false;
  protected boolean OI = false;
  /**
   * The label starts as an empty string, so getLabel gives "" rather than null until setLabel
   * changes it.
   */
  protected String bos = "";

  protected ArrayField bYi = null;

  /**
   * Only type (as its description), name and value are written, in that order, so parent, root and
   * flags are lost on a round trip through fromMap.
   */
  public Map toMap(){
    Map representation = new LinkedHashMap();
    representation.put("type",type.getDescription());
    representation.put("name",name);
    representation.put("value",value);
    return representation;
  }

  /**
   * Casts the "type" and "name" entries to String, so other value types fail with
   * ClassCastException; the result has no parent or root.
   */
  public static Field fromMap(Map representation){
    FieldType type = FieldType.fromString((String)representation.get("type"));
    String name = (String)representation.get("name");
    Object value = representation.get("value");
    return new Field(name,type,value);
  }

  public Field(String name, FieldType type) {
    this.name = name;
    this.type = type;
  }

  public Field(String name, FieldType type, Object value) {
    this(name,type);
    this.value = value;
  }

  /**
   * Only sets the upward link; nothing here adds this field to the parent's children.
   */
  public Field(Field parent, String name, FieldType type) {
    this.bYg = parent;
    this.name = name;
    this.type = type;
  }

  public Field(Field parent, String name, FieldType type, Object value) {
    this.bYg = parent;
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public void setParent(Field parent) {
    bYg = parent;
  }

  /**
   * Empty both when no extension was ever stored and when none is stored for clazz.
   */
  public Optional findExtension(Class clazz) {
    return Optional.ofNullable(bYe != null ? bYe.get(clazz) : null);
  }

  /**
   * Checks this field first, then each ancestor in turn, so the nearest extension wins.
   */
  public Optional findExtensionUpwards(Class clazz) {
    Field n = this;
    while (n != null) {
      Optional extension = n.findExtension(clazz);
      if (extension.isPresent()) {
        return extension;
      }
      n = n.getParent();
    }
    return Optional.empty();
  }

  /**
   * ConcurrentHashMap.computeIfAbsent runs builder at most once per key even under concurrent
   * calls; if builder returns null, nothing is stored and null is returned.
   */
  public Object getOrComputeExtension(Class clazz, Supplier builder) {
    ensureExtensionMap();
    return bYe.computeIfAbsent(clazz, key -> builder.get());
  }

  /**
   * ConcurrentHashMap rejects null values, so a null object throws NullPointerException.
   */
  public void setExtension(Class clazz, Object object) {
    ensureExtensionMap();
    bYe.put(clazz, object);
  }

  /**
   * Synchronized so that two threads making the first call cannot each install a separate map and
   * lose the other's entries.
   */
  private synchronized void ensureExtensionMap() {
    if (bYe == null) {
      bYe = new ConcurrentHashMap();
    }
  }

  public FieldType getFieldType() {
    return type;
  }

  public void setFieldType(FieldType type) {
    this.type = type;
  }

  public Object getValue() {
    return value;
  }

  public Object accept(EvalContext context) {
    return context.evaluate(this);
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Field getParent() {
    return bYg;
  }

  /**
   * Returns this when there is no parent; unlike getPath it does not stop at a Document2.
   */
  public Field getTopAncestor() {
    Field n = this;
    while (n != null && n.getParent() != null) {
      n = n.getParent();
    }
    return n;
  }

  public boolean isContainer() {
    return false;
  }

  /**
   * Compares by identity and starts at the parent, so a field is not its own ancestor.
   */
  public boolean hasAncestor(Field node) {
    Field parent = this.bYg;
    while (parent != null) {
      if (parent == node) {
        return true;
      }
      parent = parent.bYg;
    }
    return false;
  }

  public int getChildCount() {
    return 0;
  }

  public Field getChild(String childName) {
    return null;
  }

  /**
   * Requires a parent, since bYg is dereferenced directly; the field itself is left out by
   * identity.
   */
  public Collection getSiblings() {
    Collection r = new ArrayList();
    for (Field sibling : (List<Field>) bYg.getChildren()) {
      if (sibling instanceof Field && sibling != this) {
        r.add(sibling);
      }
    }
    return r;
  }

  public boolean isMarked() {
    return bYh;
  }

  public void setMarked(boolean marked) {
    this.bYh = marked;
  }

  public boolean isActive() {
    return OI;
  }

  public void setActive(boolean active) {
    this.OI = active;
  }

  public String getLabel() {
    return bos;
  }

  public void setLabel(String label) {
    this.bos = label;
  }

  public Document2 getRoot() {
    return bYf;
  }

  /**
   * These three root helpers return null when no root document is set; otherwise they read its id
   * field, its id value, or its id value as evaluated in context.
   */
  public Object getRootKey() {
    if (bYf != null) {
      return bYf.getIdField();
    }
    return null;
  }

  public Object getRootDescription() {
    if (bYf != null) {
      return bYf.getIdValue();
    }
    return null;
  }

  public Object acceptRoot(EvalContext context) {
    if (bYf != null) {
      return bYf.getIdValueIn(context);
    }
    return null;
  }

  /**
   * Example: field c under b under a, where a sits directly in a Document2, gives "a.b.c". The
   * document's own name is never included, but a chain with no Document2 includes the top node.
   */
  public String getPath() {
    StringBuilder b = new StringBuilder(name);
    Field parent = this.bYg;
    while (parent != null && !(parent instanceof Document2)) {
      b.insert(0, '.');
      b.insert(0, parent.name);
      parent = parent.bYg;
    }
    return b.toString();
  }

  /**
   * Same climb as getPath, giving ["a", "b", "c"] for that example.
   */
  public List getPathNames(){
      ArrayList list = new ArrayList();
      list.add(name);
      Field parent = this.bYg;
      while (parent != null && !(parent instanceof Document2)) {
          list.add(0,parent.name);
          parent = parent.bYg;
      }
      return list;
  }

  /**
   * Same climb again, but collecting the Field objects outermost first and ending with this field.
   */
  public List<Field> getPathFields(){
      ArrayList fields = new ArrayList();
      fields.add(this);
      Field parent = this.bYg;
      while (parent != null && !(parent instanceof Document2)) {
          fields.add(0,parent);
          parent = parent.bYg;
      }
      return fields;
  }

  public boolean isChildOfDocument() {
    return this.bYg != null && this.bYg.getFieldType() == FieldType.DOCUMENT;
  }

  /**
   * True for a top-level field named like the root's id field, for example path "id" when
   * getIdFieldName returns "id".
   */
  public boolean isRootPath() {
    String path = getPath();
    if (getRoot() == null) {
      return false;
    }
    return path.equals(getRoot().getIdFieldName());
  }

  public boolean isChildOfArray() {
    return this.bYg != null && this.bYg.getFieldType() == FieldType.ARRAY;
  }

  public ArrayField getSchema() {
    return bYi;
  }

  private DiffSide bYj = DiffSide.IDENTICAL;

  public DiffSide getMatchType() {
    return bYj;
  }

  public void setMatchType(DiffSide matchType) {
    this.bYj = matchType;
  }

  private t3.utils.ar.ExtraData bYk;

  public t3.utils.ar.ExtraData getExtra() {
    return bYk;
  }

  public void setExtra(t3.utils.ar.ExtraData extra) {
    this.bYk = extra;
  }

  /**
   * Performs the same assignment as setMatchType.
   */
  public void bindMatchType(DiffSide matchType) {
    this.bYj = matchType;
  }

  private Field bYm;

  public Field getPrevious() {
    return bYm;
  }

  public void setPrevious(Field previous) {
    this.bYm = previous;
  }

  private boolean bYl;

  public boolean isIgnored() {
    return bYl;
  }

  public void setIgnored(boolean ignored) {
    this.bYl = ignored;
  }

  /**
   * Walks the whole path from index point, because end is the path's size.
   */
  public Field findIndexed(List path, int point){
      Field f = findPath(path,point,path.size());
      return f;
  }

  /**
   * path holds Field nodes, for instance from getPathFields of another tree. Each step matches by
   * name and then requires the same FieldType. For [a(OBJECT), b(STRING)] from point 0, child a
   * must be an OBJECT and its child b a STRING, or null is returned. A null path, or point at or
   * past the end, returns this, and any leaf reached before the end yields null.
   */
  public Field findPath(List path, int point, int end) {
    if (path == null) {
      return this;
    }
    Field node = this;
    int min = Math.min(path.size(), end);
    for (int i = point; i < min; i++) {
      Field p = (Field) path.get(i);
      if (node instanceof ObjectField) {
        node = node.getChild(p.name);
      } else if (node instanceof ArrayField) {
        node = ((ArrayField) node).getChildByName(p.name);
      } else {
        node = null;
      }
      if (node == null || node.getFieldType() != p.type) {
        return null;
      }
    }
    return node;
  }

  /**
   * Unlike findPath, types are not checked; an empty list returns this, and a lookup through a
   * leaf returns null.
   */
  public Field findByNames(List names) {

    if (names.isEmpty()) {
      return this;
    }
    Field node = this;
    String comp;
    for (int i = 0; i < names.size(); i++) {
      comp = (String) names.get(i);
      if (comp.equals(bYd)) {
        continue;
      }
      if (node instanceof ObjectField) {
        node = node.getChild(comp);
      } else if (node instanceof ArrayField) {
        node = ((ArrayField) node).getChildByName(comp);
      } else {
        node = null;
      }
      if (node == null) {
        return null;
      }
    }
    return node;
  }

  /**
   * Splits on literal dots, so "a.b" becomes ["a", "b"]; String.split drops trailing empty parts,
   * so "a.b." gives the same list.
   */
  public Field findByPath(final String path) {
    if (path == null) {
      return null;
    }
    return findByNames(Arrays.asList(path.split("\\.")));
  }

  /**
   * Returns null for a null path, for a missing field, and for a field whose value is null, so
   * callers cannot tell these apart.
   */
  public Object getValueByPath(final String path) {
    if (path == null) {
      return null;
    }
    Field n = findByNames(Arrays.asList(path.split("\\.")));
    if (n == null) {
      return null;
    }
    return n.getValue();
  }

  /**
   * Only for match types in DiffSide.ONE_SIDE_ONLY. It climbs while the parent has the same match
   * type and returns the highest such node: if a, b and c in a chain share it, c yields a.
   */
  public Field findOneSideRoot() {
    if (bYj != null && DiffSide.ONE_SIDE_ONLY.contains(bYj)) {
      Field n = this;
      while (n.bYg != null && bYj.equals(n.bYg.bYj)) {
        n = n.bYg;
      }
      return n;
    } else {
      return null;
    }
  }

  /**
   * Pattern has no value equality of its own, so patterns are compared by flags and source text.
   * Arrays compare by identity, so byte arrays are compared by content. A Pattern or byte[] is
   * never equal to a value of any other type.
   */
  public boolean valueEquals(Field n) {
    if (n == null) {
      return false;
    }
    if (this.value instanceof Pattern) {
      if (n.value instanceof Pattern) {
        Pattern p1 = (Pattern) this.value;
        Pattern p2 = (Pattern) n.value;
        return p1.flags() == p2.flags() && p1.pattern().equals(p2.pattern());
      }
      return false;
    } else if (this.value instanceof byte[]) {
      if (n.value instanceof byte[]) {
        return Arrays.equals((byte[]) this.value, (byte[]) n.value);
      }
      return false;
    } else {
      return Objects.equals(this.value, n.value);
    }
  }

  /**
   * Only null, an empty String, an empty Object[] and an empty Collection count as empty; numbers,
   * booleans and primitive arrays such as byte[] are never empty.
   */
  public boolean isEmpty() {
    if (value == null) {
      return true;
    }
    if (value instanceof String) {
      return ((String) value).isEmpty();
    }
    if (value instanceof Object[]) {
      return ((Object[]) value).length == 0;
    }
    if (value instanceof Collection) {
      return ((Collection) value).isEmpty();
    }
    return false;
  }

  public final boolean hasContent() {
    return !isEmpty();
  }

  /**
   * Shows only the value, not the name.
   */
  @Override
  public String toString() {
    if (this.value == null) {
      return "null";
    }
    return this.value.toString();
  }

  public List<Field> getChildren() {
    return Lists.newArrayList();
  }

  public List getPreOrderNodes() {
    return Lists.newArrayList(new FieldTreeTraverser(this).preOrderTraversal(this));
  }

  /**
   * Decides by isLeafType, not by actual children. For a:1 and b holding c:2 under an object, the
   * leaves are [a, c], and an empty container contributes nothing.
   */
  public List getLeaves() {
    List leaves = new ArrayList();
    if (!this.isLeafType()) {
      for (Field child : (List<Field>) this.getChildren()) {
        leaves.addAll(child.getLeaves());
      }
    } else {
      leaves.add(this);
    }
    return leaves;
  }

  /**
   * True only when the root reference points at this very field.
   */
  public boolean isRoot() {
    return this.getRoot() == this;
  }

  /**
   * Any type other than DOCUMENT, ARRAY and OBJECT counts as a leaf; a null type throws
   * NullPointerException.
   */
  public boolean isLeafType() {
    return !this.getFieldType().equals(FieldType.DOCUMENT)
            && !this.getFieldType().equals(FieldType.ARRAY)
            && !this.getFieldType().equals(FieldType.OBJECT);
  }

  /**
   * Lowercasing uses Locale.ROOT so that case-insensitive results do not depend on the machine's
   * default locale.
   */
  private String serialize(boolean caseSensitive) {
    FieldSerializer writer = new FieldSerializer();
    String serial = writer.write(this);
    if (!caseSensitive) {
      serial = serial.toLowerCase(Locale.ROOT);
    }
    return serial;
  }

  /**
   * When case-insensitive, both query and serialization are lowercased; function receives the
   * query first and the serialized text second.
   */
  public Object applyTextMatch(String query, boolean caseSensitive, BinaryStringFunction function) {
    String toCompare = query;
    if (!caseSensitive) {
      toCompare = toCompare.toLowerCase(Locale.ROOT);
    }
    String serialized = this.serialize(caseSensitive);
    return function.apply(toCompare, serialized);
  }

  /**
   * Any exception, including one from a null query, gives false.
   */
  public boolean containsText(String query, boolean caseSensitive) {
    try {
      return (boolean) this.applyTextMatch(query, caseSensitive, (param1, param2) -> param2.contains(param1));
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Note the swapped argument order: IdFormatter.findMatches gets the serialized text first. A
   * blank query or any exception gives an empty list.
   */
  public List findTextMatches(String query, boolean caseSensitive) {
    ArrayList result = new ArrayList();
    if (StringUtils.isBlank(query)) {
      return result;
    }
    try {
      return (List) this.applyTextMatch(query, caseSensitive, (arg1, arg2) -> IdFormatter.findMatches(arg2, arg1));
    } catch (Exception e) {
      return result;
    }
  }

  /**
   * Pattern.compile runs outside the try, so an invalid regex throws to the caller. Case is
   * handled by a flag rather than by lowercasing, so each Pair holds the start and exclusive end
   * offsets in the original serialization; "ab" in "xabab" yields (1,3) and (3,5).
   */
  public List findRegexMatches(String regex, boolean caseSensitive) {
    List result = new ArrayList();
    if (StringUtils.isBlank(regex)) {
      return result;
    }
    Pattern pattern;
    if (caseSensitive) {
      pattern = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS);
    } else {
      pattern = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE);
    }
    FieldSerializer writer = new FieldSerializer();
    try {
      String serialized = writer.write(this);
      Matcher matcher = pattern.matcher(serialized);
      while (matcher.find()) {
        result.add(new Pair<>(matcher.start(), matcher.end()));
      }
    } catch (Exception e) {
      return result;
    }
    return result;
  }

  /**
   * Copies only name, type and the value reference; parent, root, flags, extensions and diff state
   * start at their defaults.
   */
  public Field shallowCopy() {
    Field node = new Field(this.name, this.type);
    node.value = this.value;
    return node;
  }

  /**
   * Gives the type an alias and each of the same twelve fields three alias names across three
   * groups. getDeclaredField(...).getName() returns the name passed in, so each call only checks
   * that the field exists. On the first missing one, the rest of the aliases in the block are
   * skipped and the error is logged.
   */
  public static void registerConverters(XStream xs) {
    xs.aliasType("t3.utils.document.h", Field.class);
    try {
      xs.aliasField("bgh", Field.class, Field.class.getDeclaredField("bYd").getName());
      xs.aliasField("bgi", Field.class, Field.class.getDeclaredField("bYe").getName());
      xs.aliasField("bgj", Field.class, Field.class.getDeclaredField("bYf").getName());
      xs.aliasField("bgk", Field.class, Field.class.getDeclaredField("bYg").getName());
      xs.aliasField("bgl", Field.class, Field.class.getDeclaredField("bYh").getName());
      xs.aliasField("wB", Field.class, Field.class.getDeclaredField("OI").getName());
      xs.aliasField("bgm", Field.class, Field.class.getDeclaredField("bos").getName());
      xs.aliasField("bgn", Field.class, Field.class.getDeclaredField("bYi").getName());
      xs.aliasField("bgo", Field.class, Field.class.getDeclaredField("bYj").getName());
      xs.aliasField("bgp", Field.class, Field.class.getDeclaredField("bYk").getName());
      xs.aliasField("bgq", Field.class, Field.class.getDeclaredField("bYl").getName());
      xs.aliasField("bgr", Field.class, Field.class.getDeclaredField("bYm").getName());

      // Second alias group for the same twelve fields.
      xs.aliasField("bhj", Field.class, Field.class.getDeclaredField("bYd").getName());
      xs.aliasField("bhk", Field.class, Field.class.getDeclaredField("bYe").getName());
      xs.aliasField("bhl", Field.class, Field.class.getDeclaredField("bYf").getName());
      xs.aliasField("bhm", Field.class, Field.class.getDeclaredField("bYg").getName());
      xs.aliasField("bhn", Field.class, Field.class.getDeclaredField("bYh").getName());
      xs.aliasField("wQ", Field.class, Field.class.getDeclaredField("OI").getName());
      xs.aliasField("bho", Field.class, Field.class.getDeclaredField("bos").getName());
      xs.aliasField("bhp", Field.class, Field.class.getDeclaredField("bYi").getName());
      xs.aliasField("bhq", Field.class, Field.class.getDeclaredField("bYj").getName());
      xs.aliasField("bhr", Field.class, Field.class.getDeclaredField("bYk").getName());
      xs.aliasField("bhs", Field.class, Field.class.getDeclaredField("bYl").getName());
      xs.aliasField("bht", Field.class, Field.class.getDeclaredField("bYm").getName());

      // Third alias group for the same twelve fields.
      xs.aliasField("bhL", Field.class, Field.class.getDeclaredField("bYd").getName());
      xs.aliasField("bhM", Field.class, Field.class.getDeclaredField("bYe").getName());
      xs.aliasField("bhN", Field.class, Field.class.getDeclaredField("bYf").getName());
      xs.aliasField("bhO", Field.class, Field.class.getDeclaredField("bYg").getName());
      xs.aliasField("bhP", Field.class, Field.class.getDeclaredField("bYh").getName());
      xs.aliasField("wR", Field.class, Field.class.getDeclaredField("OI").getName());
      xs.aliasField("bhQ", Field.class, Field.class.getDeclaredField("bos").getName());
      xs.aliasField("bhR", Field.class, Field.class.getDeclaredField("bYi").getName());
      xs.aliasField("bhS", Field.class, Field.class.getDeclaredField("bYj").getName());
      xs.aliasField("bhT", Field.class, Field.class.getDeclaredField("bYk").getName());
      xs.aliasField("bhU", Field.class, Field.class.getDeclaredField("bYl").getName());
      xs.aliasField("bhV", Field.class, Field.class.getDeclaredField("bYm").getName());
    } catch (NoSuchFieldException e) {
      Logger.error(e, "Field not found");
    }

  }

}
