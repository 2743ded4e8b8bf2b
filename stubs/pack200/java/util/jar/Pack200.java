/*
 * Stand-in for java.util.jar.Pack200, which the JDK dropped in version 14 and which the IzPack 4.3.5
 * compiler and installer still call. It holds only the members they call and hands the packing work
 * on to org.glavo:pack200 (Maven Central). Compiled with --patch-module java.base and given to the
 * JVM that runs IzPack the same way (see example/compile.sh).
 */
package java.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.SortedMap;

public abstract class Pack200
{
    private Pack200()
    {
    }

    public interface Packer
    {
        SortedMap<String, String> properties();

        void pack(JarFile in, OutputStream out) throws IOException;
    }

    public interface Unpacker
    {
        void unpack(InputStream in, JarOutputStream out) throws IOException;
    }

    public static Packer newPacker()
    {
        final org.glavo.pack200.Pack200.Packer packer = org.glavo.pack200.Pack200.newPacker();
        return new Packer()
        {
            public SortedMap<String, String> properties()
            {
                return packer.properties();
            }

            public void pack(JarFile in, OutputStream out) throws IOException
            {
                packer.pack(in, out);
            }
        };
    }

    public static Unpacker newUnpacker()
    {
        final org.glavo.pack200.Pack200.Unpacker unpacker = org.glavo.pack200.Pack200.newUnpacker();
        return new Unpacker()
        {
            public void unpack(InputStream in, JarOutputStream out) throws IOException
            {
                unpacker.unpack(in, out);
            }
        };
    }
}
