/*
 * Turns the AARs in target/aars into inputs that a plain JVM build and aapt v1 can use. main reads
 * the sorted AARs once: it unpacks their jar classes into target/classes, copies their res files
 * into a folder per AAR under target/aar-res, reads each manifest's package and R.txt, and
 * collects every macro definition. Only after all libraries are read does it rewrite the copied
 * XML files, because a macro may be used in a library other than the one that defines it. It then
 * runs aapt on the app's res plus each library's res, and writeLibraryRClasses reads the R.txt
 * that aapt wrote to give each library package an R class with the app's values.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): puts the classes of every AAR in
 * target/aars into target/classes, rewrites their resources into a form Debian's aapt v1 reads,
 * runs aapt for the app's R and resource table, writes an R class for each library package and
 * the test_config.properties that Robolectric reads.
 */
public class Aars {
    /**
     * Every path is relative to the working directory, so the step must run from the project root.
     */
    static final Path TARGET = Paths.get("target");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    public static void main(String[] args) throws Exception {
        Path classes = Files.createDirectories(TARGET.resolve("classes"));
        Path libRes = TARGET.resolve("aar-res");
        // The previous run's output must be cleared, because the res copy below doesn't replace
        // existing files and would fail on a second build.
        deleteTree(libRes);
        // With -J, -m writes the app's R.java under target/aapt/gen, and -F writes the resource
        // table that Robolectric is pointed to. --output-text-symbols writes the R.txt that is
        // read back later. Library -S directories are appended after the app's own.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", "target/aapt/gen", "-F", "target/aapt/resources.ap_", "--output-text-symbols", "target/aapt",
                "-S", "src/main/res"));
        Map<String, List<String>> librarySymbols = new TreeMap<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> aars;
        // target/aars must exist. Sorting keeps the -S order, the class overwrite order and macro
        // precedence the same from build to build.
        try (Stream<Path> s = Files.list(TARGET.resolve("aars"))) {
            aars = s.sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path res = libRes.resolve(name);
            String manifest = "";
            List<String> symbols = new ArrayList<>();
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String path = e.getName();
                    if (e.isDirectory()) continue;
                    // The main classes.jar and any bundled libs jars are unpacked into one tree,
                    // so a class present in several AARs ends up as the copy from the last one
                    // read.
                    if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                        unzipClasses(zip.getInputStream(e), classes);
                    } else if (path.startsWith("res/") && !tooNew(path)) {
                        Path out = res.resolve(path);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                    } else if (path.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes());
                    } else if (path.equals("R.txt")) {
                        symbols = new String(zip.getInputStream(e).readAllBytes()).lines().collect(Collectors.toList());
                    }
                }
            }
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (pkg.find() && !symbols.isEmpty()) {
                // Two AARs that declare the same package merge their symbol lists; exact
                // duplicates are removed when the R class is written.
                librarySymbols.computeIfAbsent(pkg.group(1), k -> new ArrayList<>()).addAll(symbols);
            }
            if (Files.isDirectory(res.resolve("res"))) {
                command.add("-S");
                command.add(res.resolve("res").toString());
                try (Stream<Path> s = Files.walk(res)) {
                    for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        Matcher m = MACRO.matcher(Files.readString(p));
                        while (m.find()) macros.put(m.group(1), m.group(2));
                    }
                }
            }
        }
        // This second pass runs once every library's macros are known, and rewrites each copied
        // XML file in place.
        try (Stream<Path> s = Files.walk(libRes)) {
            for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Files.writeString(p, rewrite(Files.readString(p), p.getParent().getFileName().toString(), macros));
            }
        }
        Files.createDirectories(TARGET.resolve("aapt/gen"));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryRClasses(librarySymbols);
        Path config = Files.createDirectories(TARGET.resolve("test-classes/com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                        + "android_resource_apk=" + TARGET.resolve("aapt/resources.ap_").toAbsolutePath() + "\n"
                        + "android_custom_package=com.app.email.writer\n");
    }

    /** Resource folders qualified for API 30 and up use resources that framework-res (API 29) lacks. */
    static boolean tooNew(String path) {
        // The second path segment is the resource folder. res/drawable-v31/x.xml yields
        // drawable-v31, and 31 is at least 30, so it is dropped; res/values/x.xml has no -v number
        // and is kept.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(path.split("/")[1]);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /** Rewrites what aapt v1 can't read in a library's resource file. */
    static String rewrite(String xml, String dir, Map<String, String> macros) {
        xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        for (Map.Entry<String, String> m : macros.entrySet()) {
            // Each macro use is inlined in two forms: as element text directly followed by a tag,
            // and as a whole quoted attribute value. A use anywhere else is left as it is.
            xml = xml.replace("@macro/" + m.getKey() + "<", m.getValue() + "<").replace("\"@macro/" + m.getKey() + "\"", "\"" + m.getValue() + "\"");
        }
        // id elements become items of type id, and android-namespace attrs lose their format in
        // either attribute order. A dimen whose value ends in % becomes a fraction item, so dimen
        // x with 50% turns into a fraction-format item named x.
        xml = xml.replace("<id name=", "<item type=\"id\" name=")
                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                .replace("android:lStar=", "app:android_lStar=");
        // A file that now uses the app prefix without declaring it gets the res-auto namespace
        // added once, just before its android namespace declaration.
        if (xml.contains("app:android_lStar=") && !xml.contains("xmlns:app=")) {
            xml = xml.replaceFirst("xmlns:android=", "xmlns:app=\"http://schemas.android.com/apk/res-auto\" xmlns:android=");
        }
        // Outside values folders, @id/ references become @+id/, so a layout or menu declares any
        // id it refers to instead of needing another file to define it.
        if (!dir.startsWith("values")) xml = xml.replace("\"@id/", "\"@+id/");
        return xml;
    }

    /** One R class per library package, with that library's symbols and the app's ids, valued as the app's R. */
    static void writeLibraryRClasses(Map<String, List<String>> librarySymbols) throws IOException {
        Map<String, String> values = new HashMap<>();
        List<String> ids = new ArrayList<>();
        for (String line : Files.readAllLines(TARGET.resolve("aapt/R.txt"))) {
            // An R.txt line splits into java type, resource type, name and value. The limit of
            // four keeps an int[] value such as { 0x1, 0x2 } whole despite its spaces.
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], f[3]);
            if (f[1].equals("id")) ids.add(line);
        }
        for (Map.Entry<String, List<String>> lib : librarySymbols.entrySet()) {
            // The app's own package is skipped, because aapt already generated its R under the -J
            // directory.
            if (lib.getKey().equals("com.app.email.writer")) continue;
            Map<String, Set<String>> byType = new TreeMap<>();
            List<String> lines = new ArrayList<>(lib.getValue());
            lines.addAll(ids);
            for (String line : lines) {
                String[] f = line.split(" ", 4);
                // Each field takes the app's value for the same type and name, so the library R
                // and the app R agree. A symbol that aapt didn't keep, such as one from a dropped
                // -v30 folder, becomes 0, or { } for an int[].
                String value = values.getOrDefault(f[1] + " " + f[2], f[0].equals("int[]") ? "{ }" : "0");
                byType.computeIfAbsent(f[1], k -> new TreeSet<>())
                        .add("public static final " + f[0] + " " + f[2] + " = " + value + ";");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : byType.entrySet()) {
                java.append("public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue()) java.append(field).append('\n');
                java.append("}\n");
            }
            Path out = TARGET.resolve("aapt/gen/" + lib.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }
    }

    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copying from the ZipInputStream reads only the current entry. REPLACE_EXISTING lets
            // a later jar overwrite an earlier copy.
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path's children before the path itself, so every directory
            // is empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
