/*
 * android-build.groovy - run by gmavenplus-plugin (goal execute) in the generate-sources phase.
 *
 * Gives a plain Maven build the parts of AGP that a Robolectric unit-test build needs:
 *
 *  1. AAR dependencies. Maven resolves <type>aar</type> dependencies (and their transitive
 *     dependencies) but never puts an .aar on a class path. For every resolved AAR this script
 *     unzips it to target/aar/<groupId>.<artifactId>-<version>/, points the Maven artifact at the
 *     extracted classes.jar and gives it an artifact handler with addedToClasspath=true. From then
 *     on javac, kotlinc and surefire see the AAR's classes with the dependency's own scope
 *     (compile / runtime / test). Dependency resolution happens once, before this mojo, so the
 *     change holds for the rest of the build.
 *  2. Resources. Debian's aapt (v1) compiles src/main/res plus the res/ of every compile/runtime
 *     AAR (app first = highest priority) against framework-res.apk into
 *       - R.java for the app package, the extra packages and every AAR's package, all with the
 *         same ids (target/generated-sources/r, added as a compile source root)
 *       - the binary resource apk that Robolectric loads (android_resource_apk).
 *  3. kotlin-android-extensions. The jar on Maven Central is built for kotlin-compiler-embeddable
 *     (com.intellij relocated to org.jetbrains.kotlin.com.intellij) while kotlin-maven-plugin runs
 *     the plain kotlin-compiler, so the relocation is undone with jarjar ->
 *     target/kotlin-plugins/kotlin-android-extensions.jar (passed to kotlinc with -Xplugin).
 */
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile

def props = project.properties
def prop = { String name, String dflt = null ->
    def v = props.getProperty(name)
    if (v == null || v.trim().isEmpty()) {
        if (dflt == null) throw new IllegalStateException("missing property ${name}")
        return dflt
    }
    return v.trim()
}

File buildDir = new File(project.build.directory)
new File(buildDir, 'tmp').mkdirs()   // java.io.tmpdir of the test JVM (see surefire argLine)
String appPackage = prop('android.package')
List<String> extraPackages = prop('android.extraPackages', ' ').split(':')*.trim().findAll { it }
File manifest = new File(prop('android.manifest'))
File appRes = new File(prop('android.resDir'))
File resourceApk = new File(prop('android.resourceApk'))
String aapt = prop('android.aapt', 'aapt')
File frameworkRes = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
Set<String> noResGroups = prop('android.aar.noResGroups', ' ').split(',')*.trim().findAll { it } as Set

// ---------------------------------------------------------------------------------------------
// 1. AARs -> class path
// ---------------------------------------------------------------------------------------------
def explode = { File zip, File dir ->
    if (dir.isDirectory() && dir.lastModified() >= zip.lastModified()) return
    dir.deleteDir()
    dir.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return // zip-slip
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { Files.copy(it, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        }
    }
}

// aapt2 (which builds AARs) accepts <id name="x"/>; aapt v1 only <item type="id" name="x"/>.
def fixForAapt1 = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        String s = f.getText('UTF-8')
        String t = s.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                    .replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
        if (t != s) f.write(t, 'UTF-8')
    }
}

def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.extension = 'aar'
aarHandler.language = 'java'
aarHandler.addedToClasspath = true

File aarRoot = new File(buildDir, 'aar')
List<File> libResDirs = []
Set<String> libPackages = new LinkedHashSet<>()
int aarCount = 0

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    if (aar == null || !aar.name.endsWith('.aar')) return
    aarCount++
    File dir = new File(aarRoot, "${a.groupId}.${a.artifactId}-${a.baseVersion}")
    explode(aar, dir)

    File classes = new File(dir, 'classes.jar')
    if (!classes.isFile()) new JarOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    a.artifactHandler = aarHandler

    File libs = new File(dir, 'libs')
    if (libs.isDirectory() && libs.list().any { it.endsWith('.jar') }) {
        log.warn("[android] ${a}: libs/*.jar inside the AAR are NOT on the class path")
    }

    boolean shipsWithApp = a.scope in ['compile', 'runtime']
    if (shipsWithApp && !(a.groupId in noResGroups)) {
        File res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) {
            fixForAapt1(res)
            libResDirs << res
        }
        File libManifest = new File(dir, 'AndroidManifest.xml')
        if (libManifest.isFile()) {
            String pkg = new XmlSlurper(false, false).parse(libManifest).@package.text()
            if (pkg) libPackages << pkg
        }
    }
}
log.info("[android] ${aarCount} AARs on the class path, ${libResDirs.size()} with resources")

// ---------------------------------------------------------------------------------------------
// 2. aapt: R.java + resource apk
// ---------------------------------------------------------------------------------------------
if (!frameworkRes.isFile()) throw new IllegalStateException("${frameworkRes} missing: apt-get install aapt android-framework-res")
File gen = new File(buildDir, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
resourceApk.parentFile.mkdirs()

List<String> packages = (extraPackages + libPackages.toList()).unique() - appPackage
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', manifest.path, '-I', frameworkRes.path, '-S', appRes.path]
File assets = new File(project.basedir, 'src/main/assets')   // read by Robolectric from the apk
if (assets.isDirectory()) cmd += ['-A', assets.path]
libResDirs.each { cmd += ['-S', it.path] }            // leftmost -S wins: app, then libraries
cmd += ['-J', gen.path, '--custom-package', appPackage,
        '--extra-packages', packages.join(':'),
        '--output-text-symbols', buildDir.path,        // target/R.txt
        '-F', resourceApk.path]

log.debug("[android] " + cmd.join(' '))
Process proc
try {
    proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
} catch (IOException e) {
    throw new IllegalStateException("cannot run '${aapt}': apt-get install aapt android-framework-res", e)
}
String out = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n${out}\ncommand: ${cmd.join(' ')}")
}
if (out.trim()) log.info("[android] aapt: " + out.trim())
project.addCompileSourceRoot(gen.path)
log.info("[android] R classes for ${appPackage} + ${packages.size()} packages; resource apk ${resourceApk} (${resourceApk.length()} bytes)")

// ---------------------------------------------------------------------------------------------
// 3. kotlin-android-extensions: undo the kotlin-compiler-embeddable relocation
// ---------------------------------------------------------------------------------------------
def kae = pluginArtifacts.find { it.groupId == 'org.jetbrains.kotlin' && it.artifactId == 'kotlin-android-extensions' }
if (kae != null) {
    File outDir = new File(buildDir, 'kotlin-plugins')
    outDir.mkdirs()
    File rules = new File(outDir, 'unshade.rules')
    rules.text = 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1\n'
    File unshaded = new File(outDir, 'kotlin-android-extensions.jar')
    new org.pantsbuild.jarjar.Main().process(rules, kae.file, unshaded)
    log.info("[android] ${kae.file.name} -> ${unshaded}")
}
