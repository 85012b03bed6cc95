/*
 * Prepares Android resources for a Robolectric test run with aapt1 instead of the Android Gradle
 * plugin. main reads the app manifest's package and unpacks the main and test AARs through unpack
 * and unzip. It then rewrites each main AAR's values files with fixForAapt1 and adds a generated
 * ids dir from declareReferencedIds. Next it builds and runs one aapt package command line, and
 * finally writes the properties file that points at the manifest, the resources.ap_ and the app
 * package. The order matters: AARs must be unpacked before their res dirs are fixed and scanned,
 * and the ids dir is built from every res dir gathered before it. Any failure exits the JVM with
 * status 1 through fail, so Maven sees the step fail.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven (single-file source launch, Java 11+):
 *   java AndroidResources.java <project basedir> <build dir>
 *
 * 1. unpacks each AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
 *    into target/aars/NAME (test: target/test-aars/NAME), and their classes.jar and
 *    libs/*.jar into target/classes (test: target/test-classes);
 * 2. makes the AARs' res/ readable for aapt1 (they were merged by AGP for aapt2);
 * 3. runs aapt package: R.java for the app and every library package with a non-empty
 *    R.txt, plus target/resources.ap_ (resources.arsc, binary manifest and xml);
 * 4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
 */
public class AndroidResources {
  /**
   * Takes the first package="..." attribute in the raw manifest text; since this is a regex and
   * not an XML parse, the first match anywhere in the file wins.
   */
  static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
  static final Pattern ID_REF = Pattern.compile("\"@id/([A-Za-z0-9_.]+)\"");

  /**
   * Both arguments are required and are made absolute, so every path on the aapt command line and
   * in the properties file is independent of the working directory.
   */
  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path out = Paths.get(args[1]).toAbsolutePath();
    // The framework APK and the aapt binary can both be overridden by environment variables; the
    // APK is checked up front so a missing package gives an install hint instead of an aapt error.
    Path framework = Paths.get(System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
        "/usr/share/android-framework-res/framework-res.apk"));
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");
    if (!Files.isRegularFile(framework)) {
      fail(framework + " missing: apt-get install aapt android-framework-res");
    }
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    // Throws IOException when the manifest has no package attribute, ending the step before
    // anything is unpacked.
    String appPackage = packageOf(manifest);

    // Only the main AARs feed the aapt run; the test AARs are unpacked only so their jars land in
    // test-classes.
    List<Path> mainAars = unpack(out.resolve("aar-files/main"), out.resolve("aars"),
        out.resolve("classes"));
    unpack(out.resolve("aar-files/test"), out.resolve("test-aars"), out.resolve("test-classes"));

    // -f overwrites existing output, -m puts R.java under package directories inside the -J dir,
    // --no-crunch skips PNG processing, and --auto-add-overlay lets later -S dirs add resources
    // that earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "--no-crunch", "-M", manifest.toString(),
        "-I", framework.toString()));
    List<Path> resDirs = new ArrayList<>();
    Path appRes = base.resolve("src/main/res");
    if (Files.isDirectory(appRes)) {
      resDirs.add(appRes); // first -S wins in aapt1
    }
    Set<String> extraPackages = new LinkedHashSet<>();
    // mainAars is in file-name order, so library res dirs follow the app's own in that order, and
    // with the first -S winning, an earlier library overrides a later one.
    for (Path aar : mainAars) {
      Path res = aar.resolve("res");
      if (Files.isDirectory(res)) {
        fixForAapt1(res);
        resDirs.add(res);
      }
      Path rTxt = aar.resolve("R.txt");
      // An empty R.txt is taken to mean the library has no resources, so no R class is made for
      // it; a library with the app's own package is skipped, and the LinkedHashSet drops repeats
      // while keeping first-seen order.
      if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
        String pkg = packageOf(aar.resolve("AndroidManifest.xml"));
        if (!pkg.equals(appPackage)) {
          extraPackages.add(pkg);
        }
      }
    }
    // The generated ids dir goes last, so with the first -S winning it only supplies ids that no
    // real res dir declares.
    resDirs.add(declareReferencedIds(resDirs, out.resolve("aapt-ids")));
    for (Path res : resDirs) {
      cmd.add("-S");
      cmd.add(res.toString());
    }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    if (!extraPackages.isEmpty()) {
      cmd.add("--extra-packages");
      // aapt writes an R.java for each listed package; two libraries a.b and c.d give "a.b:c.d".
      cmd.add(String.join(":", extraPackages));
    }
    Path rDir = out.resolve("generated-sources/r");
    Files.createDirectories(rDir);
    Path apk = out.resolve("resources.ap_");
    cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
    int rc;
    try {
      // inheritIO sends aapt's output to the Maven log, and waitFor blocks until aapt exits.
      rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (" + e.getMessage() + "): apt-get install aapt android-framework-res");
      // fail never returns, but the compiler cannot see that System.exit ends the JVM, so this
      // return is what lets rc count as definitely assigned below.
      return;
    }
    if (rc != 0) {
      // The whole command line is echoed so the failing call can be rerun by hand.
      fail("aapt failed with exit code " + rc + ": " + String.join(" ", cmd));
    }

    Path props = out.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    // Any earlier file is overwritten; manifest and apk are absolute because base and out were
    // made absolute.
    Files.writeString(props,
        "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=" + appPackage + "\n");
    System.out.println("[aapt] " + resDirs.size() + " res dirs, R for " + appPackage + " and "
        + extraPackages.size() + " library packages, apk " + apk);
  }

  /**
   * Prints to stderr and exits the JVM with status 1, so no caller continues after it.
   */
  static void fail(String msg) {
    System.err.println("[aapt] ERROR: " + msg);
    System.exit(1);
  }

  /**
   * Reads the whole manifest as UTF-8 and returns the first package attribute value, so
   * package="com.example" gives com.example; no match throws IOException.
   */
  static String packageOf(Path manifest) throws IOException {
    Matcher m = PACKAGE.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    if (!m.find()) {
      throw new IOException("no package in " + manifest);
    }
    return m.group(1);
  }

  /** Unpacks every *.aar in from/ into to/NAME and its jars into classesDir; returns the NAME dirs. */
  static List<Path> unpack(Path from, Path to, Path classesDir) throws IOException {
    // A missing from dir returns an empty list before deleteTree runs, so to/ keeps any earlier
    // contents.
    List<Path> result = new ArrayList<>();
    if (!Files.isDirectory(from)) {
      return result;
    }
    // to/ is cleared so AARs dropped since the last run leave no stale dirs; classesDir is never
    // cleared here, so jar entries are written over what is already there.
    deleteTree(to);
    List<Path> aars = new ArrayList<>();
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(from, "*.aar")) {
      ds.forEach(aars::add);
    }
    // Sorting makes the unpack order and the res-dir order repeatable, since a directory stream
    // has no defined order.
    aars.sort(Comparator.naturalOrder());
    for (Path aar : aars) {
      // foo-1.0.aar becomes to/foo-1.0.
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = to.resolve(name);
      // unzip closes this stream through its ZipInputStream.
      unzip(Files.newInputStream(aar), dir);
      List<Path> jars = new ArrayList<>();
      if (Files.isRegularFile(dir.resolve("classes.jar"))) {
        jars.add(dir.resolve("classes.jar"));
      }
      if (Files.isDirectory(dir.resolve("libs"))) {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
          ds.forEach(jars::add);
        }
      }
      // All jars go into one shared dir, so a class present in two jars ends up as the last one
      // written: classes.jar first, then the libs jars in stream order, with AARs in sorted order.
      for (Path jar : jars) {
        unzip(Files.newInputStream(jar), classesDir);
      }
      result.add(dir);
    }
    return result;
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(in)) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        // Path.endsWith compares whole name elements, so only a dest whose last element is exactly
        // classes skips META-INF entries; the AAR dirs keep theirs.
        if (e.getName().startsWith("META-INF/") && dest.endsWith("classes")) {
          continue; // keep library manifests and signatures out of the class output
        }
        // normalize removes .. segments; an entry that would land outside dest, such as ../x,
        // throws IOException before anything is written for it.
        Path target = dest.resolve(e.getName()).normalize();
        if (!target.startsWith(dest)) {
          throw new IOException("bad zip entry " + e.getName());
        }
        if (e.isDirectory()) {
          Files.createDirectories(target);
        } else {
          // Parent dirs are created for every file, because a zip need not contain separate
          // directory entries.
          Files.createDirectories(target.getParent());
          try (OutputStream os = Files.newOutputStream(target)) {
            // transferTo stops at the end of the current entry, not the end of the archive.
            zin.transferTo(os);
          }
        }
      }
    }
  }

  /**
   * Reverse order puts children before their parents (a/b/c, then a/b, then a), so each directory
   * is already empty when it is deleted.
   */
  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) {
      return;
    }
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(p);
      }
    }
  }

  /**
   * AGP merges library values for aapt2; aapt1 rejects three things found in them:
   * the {@code <id name=".."/>} shorthand, an attr listed twice in one declare-styleable,
   * and a format given to an android: attr inside a declare-styleable.
   */
  static void fixForAapt1(Path res) throws Exception {
    // Only the xml files in values* dirs such as values and values-v21 are looked at; layouts and
    // other resource types are left alone.
    List<Path> files = new ArrayList<>();
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "values*")) {
      for (Path values : ds) {
        try (DirectoryStream<Path> xs = Files.newDirectoryStream(values, "*.xml")) {
          xs.forEach(files::add);
        }
      }
    }
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    for (Path f : files) {
      String text = Files.readString(f, StandardCharsets.UTF_8);
      // A plain text test skips files that cannot need a change, so such a file is never parsed or
      // rewritten.
      if (!text.contains("<id ") && !text.contains("<declare-styleable")) {
        continue;
      }
      Document doc = dbf.newDocumentBuilder().parse(f.toFile());
      boolean changed = false;
      NodeList ids = doc.getElementsByTagName("id");
      // getElementsByTagName returns a live list, and replacing an id removes it from that list;
      // walking from the end keeps the indexes of unvisited elements valid.
      for (int i = ids.getLength() - 1; i >= 0; i--) {
        Element id = (Element) ids.item(i);
        // <id name="x"/> becomes <item type="id" name="x"/>; any other attributes or children of
        // the old element are dropped.
        Element item = doc.createElement("item");
        item.setAttribute("type", "id");
        item.setAttribute("name", id.getAttribute("name"));
        id.getParentNode().replaceChild(item, id);
        changed = true;
      }
      NodeList styleables = doc.getElementsByTagName("declare-styleable");
      for (int i = 0; i < styleables.getLength(); i++) {
        Element ds = (Element) styleables.item(i);
        Map<String, Element> seen = new HashMap<>();
        List<Element> attrs = new ArrayList<>();
        // Direct attr children are copied into a list first, because the loop below removes
        // elements and would break a sibling walk.
        for (Node c = ds.getFirstChild(); c != null; c = c.getNextSibling()) {
          if (c instanceof Element && ((Element) c).getTagName().equals("attr")) {
            attrs.add((Element) c);
          }
        }
        for (Element a : attrs) {
          String name = a.getAttribute("name");
          // Stripping runs before the duplicate check, so two android: copies both count as not
          // defining, and the later one is removed.
          if (name.startsWith("android:") && (a.hasAttribute("format") || a.hasChildNodes())) {
            a.removeAttribute("format");
            while (a.getFirstChild() != null) {
              a.removeChild(a.getFirstChild());
            }
            changed = true;
          }
          // For a repeated name, a copy with a format or children is kept: a defining later copy
          // replaces a bare earlier one, and otherwise the later copy goes; <attr name="x"/>
          // followed by <attr name="x" format="color"/> keeps the second.
          Element prev = seen.get(name);
          if (prev == null) {
            seen.put(name, a);
          } else {
            boolean aDefines = a.hasAttribute("format") || a.hasChildNodes();
            boolean prevDefines = prev.hasAttribute("format") || prev.hasChildNodes();
            if (aDefines && !prevDefines) {
              ds.removeChild(prev);
              seen.put(name, a);
            } else {
              ds.removeChild(a);
            }
            changed = true;
          }
        }
      }
      // Only changed files are written back in place, encoded as UTF-8.
      if (changed) {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
      }
    }
  }

  /** aapt2 accepts @id/x before any @+id/x; aapt1 does not: declare every referenced id. */
  static Path declareReferencedIds(List<Path> resDirs, Path dir) throws IOException {
    // The TreeSet sorts the ids and drops repeats, so the generated file is the same across runs.
    Set<String> ids = new TreeSet<>();
    for (Path res : resDirs) {
      try (Stream<Path> s = Files.walk(res)) {
        // Every .xml under every res dir is scanned, including the values files fixForAapt1
        // rewrote, so an id gets an entry even if it is already declared elsewhere.
        for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
          Matcher m = ID_REF.matcher(Files.readString(f, StandardCharsets.UTF_8));
          while (m.find()) {
            ids.add(m.group(1));
          }
        }
      }
    }
    // Names can only hold letters, digits, underscore and dot because of ID_REF's character class,
    // so they go into the XML without escaping.
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) {
      sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    }
    sb.append("</resources>\n");
    // The returned dir is used as a res dir, with values/ids.xml beneath it; an empty id set still
    // gives a valid empty resources file.
    Files.createDirectories(dir.resolve("values"));
    Files.writeString(dir.resolve("values/ids.xml"), sb.toString());
    return dir;
  }
}
