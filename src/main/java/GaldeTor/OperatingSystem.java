/*
 * Derives a coarse operating system family from the "os.name" system property, returning an empty
 * string when it is empty or unrecognised.
 */
package GaldeTor;

public class OperatingSystem
{

    public OperatingSystem()
    {
    }

    public static String detectOs()
    {
        String os = StringUtils.getSystemProperty("os.name", null).toLowerCase();
        if (os == null || os.length() == 0)
        {
            return "";
        }
        // Checks run in order, so a name containing "win" is reported as Windows even if it also
        // contains "mac" or "linux".
        if (os.indexOf("win") > -1)
        {
            return "Windows";
        }
        if (os.indexOf("mac") > -1)
        {
            return "Mac";
        }
        if (os.indexOf("linux") > -1 || os.indexOf("solaris") > -1 || os.indexOf("bsd") > -1)
        {
            return "Unix";
        } else
        {
            return "";
        }
    }
}
