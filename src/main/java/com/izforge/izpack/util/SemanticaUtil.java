package com.izforge.izpack.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Null-safe string, number and stream helpers shared by the Ant panel, the Ant tasks and the
 * database check.
 */
public class SemanticaUtil
{
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s)
    {
        return !isEmpty(s);
    }

    /** The string, or "" for null. */
    public static String sfo(String s)
    {
        return s == null ? "" : s;
    }

    /** True only for "true" in any case, surrounding blanks ignored. */
    public static boolean bfo(String s)
    {
        return s != null && Boolean.valueOf(s.trim()).booleanValue();
    }

    /** The int the string holds, or the default when it holds none. */
    public static int nfo(String s, int def)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    public static boolean stringEqualsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Breaks the text into lines of at most width characters at blanks. A word longer than width
     * stays whole on its own line; line breaks already in the text are kept.
     */
    public static String wordWrap(String text, int width)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer out = new StringBuffer();
        List lines = getLines(text);
        for (int i = 0; i < lines.size(); i++)
        {
            if (i > 0)
            {
                out.append('\n');
            }
            int len = 0;
            StringTokenizer words = new StringTokenizer((String) lines.get(i), " \t");
            while (words.hasMoreTokens())
            {
                String word = words.nextToken();
                if (len > 0 && len + 1 + word.length() > width)
                {
                    out.append('\n');
                    len = 0;
                }
                else if (len > 0)
                {
                    out.append(' ');
                    len++;
                }
                out.append(word);
                len += word.length();
            }
        }
        return out.toString();
    }

    /** The lines of the text in a list that may be changed, or null for null text. */
    public static List getLines(String text)
    {
        if (text == null)
        {
            return null;
        }
        List lines = new ArrayList();
        try
        {
            BufferedReader in = new BufferedReader(new StringReader(text));
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                lines.add(line);
            }
        }
        catch (IOException e)
        {
            // a StringReader does not fail
        }
        return lines;
    }

    public static String getStack(Throwable t)
    {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** The given group of the first match of the pattern in the text, or null without a match. */
    public static String regex(String text, String pattern, int group)
    {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? m.group(group) : null;
    }

    /** Extracts every entry of the zip stream below the target folder. */
    public static void unzip(ZipInputStream in, File target) throws IOException
    {
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
        {
            File file = new File(target, entry.getName());
            if (entry.isDirectory())
            {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try
            {
                writeStream2Stream(in, out);
            }
            finally
            {
                out.close();
            }
        }
    }

    /** Copies the input to its end into the output; neither stream is closed. */
    public static void writeStream2Stream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer))
        {
            out.write(buffer, 0, n);
        }
    }
}
