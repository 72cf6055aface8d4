/*
 * Build step for the Maven build (run by antrun in Java's single-file source mode, with jetifier-processor and the
 * ASM it brings on the class path). Three commands:
 *
 *   jetify IN OUT [IN OUT ...]   turns jars built against the support library (Glide 3, arouter-api,
 *                                arouter-compiler) and uCrop's AAR (classes and layouts) into their androidx form,
 *                                OUT may be IN.
 *   register CLASSES             does what ARouter's auto-register build plugin does: rewrites
 *                                LogisticsCenter.loadRouterMap() in CLASSES to register every generated
 *                                ARouter$$Root$$*, ARouter$$Providers$$* and ARouter$$Interceptors$$* class, so that
 *                                ARouter.init needs no scan of dex files.
 *   hide JAR CLASSES             writes into CLASSES, for javac only, android.content.Context from the platform JAR
 *                                without the hidden destroy() that the public SDK does not have (the app's
 *                                activities declare their own protected destroy()); the build deletes it after compile.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidBuild {

    private static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    public static void main(String[] args) throws Exception {
        if (args.length >= 3 && args[0].equals("jetify") && args.length % 2 == 1) {
            for (int i = 1; i < args.length; i += 2) {
                jetify(new File(args[i]), new File(args[i + 1]));
            }
        } else if (args.length == 2 && args[0].equals("register")) {
            register(new File(args[1]));
        } else if (args.length == 3 && args[0].equals("hide")) {
            hide(new File(args[1]), new File(args[2]));
        } else {
            throw new IllegalArgumentException("usage: jetify IN OUT [IN OUT ...] | register CLASSES | hide JAR CLASSES");
        }
    }

    private static void jetify(File in, File out) throws IOException {
        File tmp = new File(out.getParentFile(), out.getName() + ".jetified.tmp");
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null);
        processor.transform2(Collections.singleton(new FileMapping(in, tmp)), true, false);
        Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("jetified " + in.getName());
    }

    private static void hide(File jar, File classes) throws IOException {
        String name = "android/content/Context.class";
        byte[] bytes;
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(jar)) {
            bytes = zip.getInputStream(zip.getEntry(name)).readAllBytes();
        }
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM8, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String n, String desc, String signature, String[] exceptions) {
                return n.equals("destroy") && desc.equals("()V") ? null : super.visitMethod(access, n, desc, signature, exceptions);
            }
        }, 0);
        File out = new File(classes, name);
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), writer.toByteArray());
    }

    private static void register(File classes) throws IOException {
        File routes = new File(classes, ROUTES);
        List<String> names = new ArrayList<>();
        File[] files = routes.listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                if (n.endsWith(".class") && (n.startsWith("ARouter$$Root$$") || n.startsWith("ARouter$$Providers$$")
                        || n.startsWith("ARouter$$Interceptors$$"))) {
                    names.add(ROUTES.replace('/', '.') + "." + n.substring(0, n.length() - ".class".length()));
                }
            }
        }
        Collections.sort(names);
        if (names.isEmpty()) {
            throw new IllegalStateException("no route classes in " + routes);
        }
        Path center = new File(classes, CENTER + ".class").toPath();
        ClassReader reader = new ClassReader(Files.readAllBytes(center));
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        boolean[] found = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM8, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
                if (!name.equals("loadRouterMap") || !desc.equals("()V")) {
                    return mv;
                }
                found[0] = true;
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, CENTER, "registerByPlugin", "Z");
                for (String route : names) {
                    mv.visitLdcInsn(route);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                return null;
            }
        }, 0);
        if (!found[0]) {
            throw new IllegalStateException("no loadRouterMap() in " + center);
        }
        Files.write(center, writer.toByteArray());
        System.out.println("registered " + names);
    }
}
