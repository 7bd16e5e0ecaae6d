/*
 * Prepares the Android libraries for the Maven build before compiling. main lists target/aars
 * once, sorted, then makes two passes over it. The first pass hands each non-androidx AAR that is
 * not yet unpacked to the jetifier, which writes copies to target/aar-jetified. The second pass
 * unpacks each library into target/aar/<stem>, using the jetified copy when there is one, copies
 * out its classes, apklib sources and assets, and collects its res folder and manifest package for
 * one aapt run. Existence checks on the unpacked folders and on stamp files let a rerun skip work
 * already done.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun-plugin in generate-sources (args: basedir, build dir, framework-res.apk).
 * Unpacks the AARs and the apklib that maven-dependency-plugin copied to target/aars, jetifies the ones built on the
 * support library, puts their classes into target/classes, adds the apklib's Java sources, and runs Debian's aapt over
 * the app's, the stubs' and the libraries' res and assets: R classes to target/generated-sources/r and the binary resources to
 * target/resources.ap_, with the config Robolectric reads to use them.
 */
public class AarStep {
    public static void main(String[] args) throws Exception {
        // Positional arguments in the order the class comment gives; fewer than three ends in an
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]), frameworkRes = Paths.get(args[2]);
        Path aars = target.resolve("aars"), unpacked = target.resolve("aar"), classes = target.resolve("classes");
        Files.createDirectories(unpacked);
        Files.createDirectories(classes);
        List<Path> libs;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the iteration order, so the order of the -S folders, the merged assets
            // and the --extra-packages list does not depend on how the directory lists its files.
            libs = s.sorted().collect(Collectors.toList());
        }
        // jetifier: every library that isn't androidx itself
        Set<FileMapping> jetify = new HashSet<>();
        Path jetified = target.resolve("aar-jetified");
        Files.createDirectories(jetified);
        for (Path lib : libs) {
            String name = lib.getFileName().toString();
            // Only .aar files are jetified; apklibs never are. A library already unpacked by an
            // earlier run is skipped, so deleting target/aar/<stem> is what makes it pass through
            // the jetifier again. For example, androidx.core-1.0.aar is left alone, while
            // com.foo-1.aar with no target/aar/com.foo-1 is mapped to
            // target/aar-jetified/com.foo-1.aar.
            if (name.endsWith(".aar") && !name.startsWith("androidx.") && !Files.exists(unpacked.resolve(stem(lib)))) {
                jetify.add(new FileMapping(lib.toFile(), jetified.resolve(name).toFile()));
            }
        }
        // The processor is built only when at least one mapping exists, so a rerun with everything
        // unpacked skips it.
        if (!jetify.isEmpty()) {
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false,
                    true, null).transform2(jetify, true, false);
        }
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path lib : libs) {
            String name = lib.getFileName().toString();
            Path dir = unpacked.resolve(stem(lib));
            if (!Files.exists(dir)) {
                // Jetification must come before this pass: a jetified copy is used when present,
                // otherwise the original archive (apklibs and androidx AARs) is unzipped.
                Path src = Files.exists(jetified.resolve(name)) ? jetified.resolve(name) : lib;
                unzip(src, dir);
                // Runs only on the first unpack, because on later runs the existing folder skips
                // this whole block.
                if (name.startsWith("com.mikepenz.materialdrawer")) fixForwardIds(dir.resolve("res/layout"));
            }
            if (name.endsWith(".apklib")) {
                // Apklib sources are rewritten on every run; they have no stamp, unlike the
                // classes below.
                addApklibSources(dir.resolve("src"), target.resolve("generated-sources/apklib"));
            } else {
                // A per-library marker file inside target/classes; clearing target/classes also
                // clears the markers, so the classes are extracted again.
                Path stamp = classes.resolve(".aar-" + stem(lib));
                if (!Files.exists(stamp)) {
                    if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), classes);
                    if (Files.isDirectory(dir.resolve("libs"))) {
                        try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                            for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                                unzipClasses(jar, classes);
                            }
                        }
                    }
                    // The marker is created only after extraction succeeds, so an exception leaves
                    // no marker and the next run retries the extraction.
                    Files.createFile(stamp);
                }
            }
            // Res folders and assets are gathered on every run, even for libraries unpacked
            // earlier, because aapt needs the full set each time.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), target.resolve("assets"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Keeps each package once, in first-seen order; null comes from a missing manifest or
            // one with no package attribute.
            if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // In aapt, -f overwrites existing output, -m creates package folders under the -J
        // directory where the R sources go, and -M gives the app's manifest.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        // The app's res comes first, then the stubs, then the libraries in sorted order; any of
        // the two base folders that is missing is left out.
        for (Path res : List.of(base.resolve("src/main/res"), base.resolve("stubs/res"))) {
            if (Files.isDirectory(res)) Collections.addAll(cmd, "-S", res.toString());
        }
        for (Path res : resDirs) Collections.addAll(cmd, "-S", res.toString());
        if (Files.isDirectory(target.resolve("assets"))) Collections.addAll(cmd, "-A", target.resolve("assets").toString());
        // Packages are joined with ':', for example a.b:c.d, so an R class is also generated for
        // each one; -I adds the framework resources and -F names the packaged resource file.
        Collections.addAll(cmd, "--extra-packages", String.join(":", packages), "-I", frameworkRes.toString(),
                "-F", target.resolve("resources.ap_").toString());
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build with an
        // exception before the config file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Written under test-classes so the file is on the test classpath at that resource path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.ixranix.droidcar\n");
    }

    /** The libraries' assets (the icon fonts among them) go into one folder for aapt's -A. */
    static void copyTree(Path from, Path to) throws IOException {
        // Files.walk includes the root folder itself, so the regular-file filter keeps only files.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path o = to.resolve(from.relativize(f).toString());
                Files.createDirectories(o.getParent());
                // REPLACE_EXISTING lets a later library, in sorted order, overwrite an asset with
                // the same relative path from an earlier one.
                Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String stem(Path p) {
        String n = p.getFileName().toString();
        // Strips the last extension only: androidx.core-1.0.aar gives androidx.core-1.0. A name
        // with no dot makes substring(0, -1) throw.
        return n.substring(0, n.lastIndexOf('.'));
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing before the startsWith test means an entry such as ../x, which would
                // land outside dir, is skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the stream only to the end of the current entry, so the
                    // loop can go on to the next entry.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because each file creates its own parents;
                // META-INF is skipped so the jar manifests and signature files stay out of the
                // classes folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                // If two jars hold the same class path, the one unpacked later wins.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Debian's aapt (v1) refuses "@id/x" before x is declared, as three of the library's layouts have it. */
    static void fixForwardIds(Path layouts) throws IOException {
        if (!Files.isDirectory(layouts)) return;
        try (Stream<Path> s = Files.list(layouts)) {
            for (Path f : s.collect(Collectors.toList())) {
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                // Every quoted value starting with @id/ in every file of res/layout is rewritten,
                // not only forward references; for example, layout_below="@id/header" becomes
                // "@+id/header".
                Files.writeString(f, xml.replace("\"@id/", "\"@+id/"), StandardCharsets.UTF_8);
            }
        }
    }

    /** The apklib's sources build with the app: the support-library imports moved to androidx. */
    static void addApklibSources(Path src, Path out) throws IOException {
        if (!Files.isDirectory(src)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            // Only .java files are copied; other files under src are ignored.
            files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path f : files) {
            // These are plain text replacements, so they apply anywhere in the file, not only in
            // import lines.
            String java = Files.readString(f, StandardCharsets.UTF_8)
                    .replace("android.support.v4.view.ViewPager", "androidx.viewpager.widget.ViewPager")
                    .replace("android.support.v4.view.PagerAdapter", "androidx.viewpager.widget.PagerAdapter")
                    .replace("android.support.v4.view.MotionEventCompat", "androidx.core.view.MotionEventCompat")
                    .replace("android.support.v4.view.ViewConfigurationCompat", "androidx.core.view.ViewConfigurationCompat");
            // Matched by file name alone, in whatever package folder the file sits.
            if (f.getFileName().toString().equals("IcsLinearLayout.java")) {
                // android-all's LinearLayout has a method of this name with another signature
                java = java.replace("hasDividerBeforeChildAt", "hasIcsDividerBeforeChildAt");
            }
            // Keeps the package folder layout under out and overwrites the files from the previous
            // run.
            Path o = out.resolve(src.relativize(f).toString());
            Files.createDirectories(o.getParent());
            Files.writeString(o, java, StandardCharsets.UTF_8);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the text and allows spaces around '='; a value
        // in single quotes is not matched.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }
}
