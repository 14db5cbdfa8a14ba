/*
 * Reads R.java into a map from class name (the resource type) to field name to hex id, then walks
 * each folder of the resource tree and asks pin() for a public.xml line per resource found, which
 * it gives only when R.java has a matching field. Pins sit in a TreeMap under "type/name", so a
 * resource found in several qualifier folders gives one line and the output comes out sorted. R.id
 * names are then declared in ids.xml and pinned too, and both files are written last.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step: the app compiles against its committed R.java, so aapt must give each resource the
 * id that R.java holds. Writes OUT/values/public.xml pinning every resource that RES defines to its
 * R.java id, and OUT/values/ids.xml declaring every R.id name.
 * Usage: java tools/PinResourceIds.java R.java RES OUT
 */
public class PinResourceIds {
    public static void main(String[] args) throws Exception {
        Map<String, Map<String, String>> ids = readR(new File(args[0]));
        Map<String, String> pins = new TreeMap<>();
        for (File dir : new File(args[1]).listFiles()) {
            // The folder name up to its first '-' is the type: "drawable-hdpi" and "drawable" both
            // give "drawable", and "values-zh" gives "values", so every values folder is parsed.
            String type = dir.getName().split("-")[0];
            for (File file : dir.listFiles()) {
                if (type.equals("values")) {
                    readValues(file, ids, pins);
                } else {
                    // The name is the file name without its extension, and without a nine-patch's
                    // ".9" too: "bg.9.png" gives "bg" and "main.xml" gives "main".
                    pin(ids, pins, type, file.getName().replaceFirst("(\\.9)?\\.[^.]+$", ""));
                }
            }
        }
        StringBuilder idsXml = new StringBuilder("<resources>\n");
        // Every R.id name is declared, even one that only a layout's @+id defines, so each exists
        // as a resource for the pin that follows.
        for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
            idsXml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            pin(ids, pins, "id", name);
        }
        StringBuilder publicXml = new StringBuilder("<resources>\n");
        for (String pin : pins.values()) {
            publicXml.append(pin);
        }
        File values = new File(args[2], "values");
        values.mkdirs();
        Files.write(new File(values, "ids.xml").toPath(), (idsXml + "</resources>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(values, "public.xml").toPath(), (publicXml + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Map<String, String>> readR(File r) throws Exception {
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        Pattern cls = Pattern.compile("static final class (\\w+)");
        // Matches only scalar int fields: styleable int[] lines fail at "int[]", and styleable
        // index fields land under the styleable class, a type nothing ever pins.
        Pattern field = Pattern.compile("static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        Map<String, String> current = null;
        for (String line : Files.readAllLines(r.toPath(), StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                current = ids.computeIfAbsent(c.group(1), k -> new TreeMap<>());
            }
            Matcher f = field.matcher(line);
            // Fields seen before any class line are skipped.
            if (f.find() && current != null) {
                // Either form is normalised: "0x7F020001" and 2130837505 both become "0x7f020001".
                current.put(f.group(1), "0x" + Integer.toHexString(Integer.decode(f.group(2))));
            }
        }
        return ids;
    }

    static void readValues(File file, Map<String, Map<String, String>> ids, Map<String, String> pins) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) nodes.item(i);
            String tag = e.getTagName();
            String name = e.getAttribute("name");
            if (tag.equals("declare-styleable")) {
                // Each attr inside a styleable is pinned as type attr; an "android:" one finds no
                // R.attr field and is left out.
                NodeList attrs = e.getElementsByTagName("attr");
                for (int j = 0; j < attrs.getLength(); j++) {
                    pin(ids, pins, "attr", ((Element) attrs.item(j)).getAttribute("name"));
                }
            } else if (tag.equals("item")) {
                // An item takes its type from its type attribute, as in type="id"; one without it
                // looks up an empty type and pins nothing.
                pin(ids, pins, e.getAttribute("type"), name);
            } else if (tag.endsWith("array")) {
                // string-array, integer-array and array all share the type array.
                pin(ids, pins, "array", name);
            } else {
                pin(ids, pins, tag, name);
            }
        }
    }

    static void pin(Map<String, Map<String, String>> ids, Map<String, String> pins, String type, String name) {
        // Dots become underscores only for the lookup: style "AppTheme.Light" is found as
        // R.style.AppTheme_Light but pinned by its dotted name.
        String id = ids.getOrDefault(type, Map.of()).get(name.replace('.', '_'));
        // A resource with no id in R.java is left out of public.xml.
        if (id != null) {
            pins.put(type + "/" + name, "  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>\n");
        }
    }
}
