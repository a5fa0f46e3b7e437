#!/usr/bin/env python3
"""Puts the Android libraries (AARs) on the class paths and makes R with Debian's aapt.

Run by Maven (exec plugin, generate-sources) as: prepare-android.py <project dir>.
- target/aar-main: the AARs the app needs (runtime); target/aar-all: those and the test-only ones.
- Each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, a test-only one into
  target/test-classes.
- aapt links src/main/res with every AAR's res/ into target/aapt/resources.ap_ and writes the app's
  R.java; each library's R.java is written from its R.txt with the app's final ids.
- target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_jar(jar_bytes, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for n in z.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/"):
                z.extract(n, dest)


def unpack_aar(aar, dest_dir, classes_dir):
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest_dir)
        for n in z.namelist():
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                unpack_jar(z.read(n), classes_dir)


def fix_res(res):
    """aapt 1 rejects three forms found in AndroidX res: mend them on the unpacked copy."""
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(root, f)
            with open(p, encoding="utf-8") as fh:
                text = fh.read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
            if "/layout" in root:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(p, "w", encoding="utf-8") as fh:
                    fh.write(new)


def read_symbols(path):
    symbols = {}
    with open(path) as fh:
        for line in fh:
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, lib_symbols, app_symbols, gen_dir):
    by_type = {}
    for (rtype, name), (jtype, value) in lib_symbols.items():
        jtype, value = app_symbols.get((rtype, name), (jtype, value))
        by_type.setdefault(rtype, []).append((name, jtype, value))
    out = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        out.append("  public static final class %s {" % rtype)
        for name, jtype, value in sorted(by_type[rtype]):
            if jtype == "int[]":
                out.append("    public static final int[] %s = %s;" % (name, value))
            else:
                out.append("    public static final int %s = %s;" % (name, value))
        out.append("  }")
    out.append("}")
    path = os.path.join(gen_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as fh:
        fh.write("\n".join(out) + "\n")


def main():
    base = os.path.abspath(sys.argv[1])
    target = os.path.join(base, "target")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    unpacked = os.path.join(target, "aar-unpacked")
    gen = os.path.join(target, "generated-sources", "r")
    aapt_dir = os.path.join(target, "aapt")
    for d in (unpacked, gen, aapt_dir):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)

    main_aars = sorted(os.listdir(os.path.join(target, "aar-main")))
    all_aars = sorted(os.listdir(os.path.join(target, "aar-all")))
    libraries = []
    for name in all_aars:
        test_only = name not in main_aars
        dest = os.path.join(unpacked, name[:-4])
        unpack_aar(os.path.join(target, "aar-all", name), dest, test_classes if test_only else classes)
        if not test_only:
            libraries.append(dest)

    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(base, "src", "main", "res")]
    for lib in libraries:
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            cmd += ["-S", res]
    cmd += ["-J", gen, "--output-text-symbols", aapt_dir, "-F", os.path.join(aapt_dir, "resources.ap_")]
    subprocess.run(cmd, check=True)

    app_symbols = read_symbols(os.path.join(aapt_dir, "R.txt"))
    for lib in libraries:
        r_txt = os.path.join(lib, "R.txt")
        lib_manifest = os.path.join(lib, "AndroidManifest.xml")
        if not (os.path.isfile(r_txt) and os.path.getsize(r_txt) and os.path.isfile(lib_manifest)):
            continue
        with open(lib_manifest, encoding="utf-8") as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        write_library_r(package, read_symbols(r_txt), app_symbols, gen)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write("android_resource_apk=%s\n" % os.path.join(aapt_dir, "resources.ap_"))
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_custom_package=fi.dallatra.weelo\n")


if __name__ == "__main__":
    main()
