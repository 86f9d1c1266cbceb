/*
 * Parses R.java into resource type, then R field name, then hex id, keeping file order, and wipes
 * the output folder. It then copies res/ into that folder while collecting the names each type
 * defines: a file's name for ordinary folders, and the name attribute of value tags for values
 * folders. For every R type except styleable, it maps each R field back to its res/ name and
 * writes a public entry carrying R's id. For type id, every R entry is written, and any id that
 * res/ does not declare also gets an item in r_ids.xml. Both generated files are written only
 * after the copy has finished.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies res/ to a work folder and adds the values that pin every resource res/ defines to the id
 * the project's R.java gives it (aapt's public.xml), and declares each id of R.java, so that aapt's table and R agree.
 * Usage: java tools/PublicXml.java R.java res target/res
 */
public class PublicXml {
    /**
     * Group 1 is the resource type, so "public static final class string {" gives "string"; every
     * ENTRY line after it belongs to that type until the next class line.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Only int fields with a hex literal match, so int[] fields and decimal index fields are never
     * recorded.
     */
    private static final Pattern ENTRY = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
    /**
     * Group 1 is the tag and group 2 is its attribute text up to the first '>'. Because
     * string-array comes before string in the alternation, "<string-array" is never taken as
     * "string", and \b stops "<stringx" from matching.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|array|style|attr|integer|bool|drawable|plurals|item)\\b([^>]*)>");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        String r = Files.readString(Paths.get(args[0]), StandardCharsets.UTF_8);
        Path res = Paths.get(args[1]);
        Path out = Paths.get(args[2]);
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        String type = null;
        // Type stays null until the first class line, so any entry before it is dropped.
        for (String line : r.split("\n")) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                ids.put(type, new LinkedHashMap<>());
                continue;
            }
            Matcher e = ENTRY.matcher(line);
            if (type != null && e.find()) ids.get(type).put(e.group(1), e.group(2));
        }
        // what res/ defines: type -> real names (styles keep their dots)
        Map<String, Set<String>> defined = new LinkedHashMap<>();
        // Files.copy below does not replace existing files, so a leftover target would make it
        // throw; wiping also keeps files deleted from res/ from surviving.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(res)) {
            // Files.walk yields each folder before its contents, so createDirectories always runs
            // before anything is copied into that folder.
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = out.resolve(res.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                    continue;
                }
                Files.copy(f, target);
                String dir = f.getParent().getFileName().toString();
                // Qualifiers are dropped, so "drawable-hdpi" gives "drawable" and "values-v21"
                // gives "values".
                String dirType = dir.split("-")[0];
                if (!dirType.equals("values")) {
                    String name = f.getFileName().toString();
                    int dot = name.indexOf('.');
                    // The name is cut at the first dot, so "icon.9.png" gives "icon".
                    add(defined, dirType, dot < 0 ? name : name.substring(0, dot));
                    continue;
                }
                Matcher m = VALUE.matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) {
                    Matcher n = NAME.matcher(m.group(2));
                    if (!n.find()) continue;
                    String t = m.group(1);
                    // An item counts only when it has a type attribute, as in <item type="id"
                    // name="x"/>; style and array items have none and are skipped.
                    if (t.equals("item")) {
                        Matcher it = TYPE.matcher(m.group(2));
                        if (!it.find()) continue;
                        t = it.group(1);
                    }
                    // string-array, integer-array and array all belong to R's array class.
                    if (t.endsWith("array")) t = "array";
                    String name = n.group(1);
                    // Attributes prefixed with android: belong to the platform, not to res/.
                    if (t.equals("attr") && name.startsWith("android:")) continue;
                    add(defined, t, name);
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : ids.entrySet()) {
            if (t.getKey().equals("styleable")) continue;
            // A type that res/ never defines yields an empty set, so only its id entries can get
            // through.
            Set<String> have = defined.getOrDefault(t.getKey(), new TreeSet<>());
            Map<String, String> byJavaName = new LinkedHashMap<>();
            // R turns dots into underscores, so style "Theme.App" is looked up as "Theme_App"; if
            // two res names collapse to the same R name, the later one in sorted order wins.
            for (String name : have) byJavaName.put(name.replace('.', '_'), name);
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                String name = byJavaName.get(e.getKey());
                // Ids use R's own name whether or not res/ defines them. For example, R.id.ok =
                // 0x7f080001 with no item in res/ produces both a declaring item in r_ids.xml and
                // a public entry.
                if (t.getKey().equals("id")) {
                    name = e.getKey();
                    if (!have.contains(name)) idXml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                }
                // Names that R lists but res/ does not define get no public entry.
                if (name == null) continue;
                pub.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"").append(e.getValue()).append("\"/>\n");
            }
        }
        // This is needed when res/ has no values folder of its own.
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/r_public.xml"), pub + "</resources>\n", StandardCharsets.UTF_8);
        Files.writeString(out.resolve("values/r_ids.xml"), idXml + "</resources>\n", StandardCharsets.UTF_8);
    }

    private static void add(Map<String, Set<String>> defined, String type, String name) {
        // Same-named files in several qualifier folders collapse into one name, and the TreeSet
        // keeps the names sorted.
        defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    private static void deleteTree(Path p) throws IOException {
        // Walking a missing path would throw, so a first run simply has nothing to delete.
        if (!Files.exists(p)) return;
        try (Stream<Path> files = Files.walk(p)) {
            // Deepest paths come first, so each folder is already empty when its own delete runs.
            files.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(f -> f.toFile().delete());
        }
    }
}
