package com.ixtenor.lcs20;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 *
 * This Class defines some utilities used in this client
 *
 */
public class Utility {

    public static final String[] PEAKS_MODULES = {
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars(""))
    }; ///< The available PeakS modules.
    private static int DEVELOPMENT = 0;
    private static int DEPLOYMENT = 1;
    public static int DEPLOY = DEVELOPMENT; ///< 1 to deploy, 0 otherwise.
    public static String[] KEY_STORE_FILE = {toDecodedString(toDecodedChars("")), toDecodedString(toDecodedChars(""))}; ///< The key file used to authenticate server;
    public static String[] SERVER_URL = {toDecodedString(toDecodedChars("")), toDecodedString(toDecodedChars(""))}; ///< url of lcs20 server.
    public static String[] DATA_ROOT = {toDecodedString(toDecodedChars("")), toDecodedString(toDecodedChars(""))}; ///< url of server used to load data files.
    public static String CONFIG_FILE = toDecodedString(toDecodedChars("")); ///< name of configuration file.
    public static String MODULE_VARIABLE_PREFIX = toDecodedString(toDecodedChars("")); ///< prefix for modules.

    public static int flag;
    /**
     * This method converts a byte array to a hex coded String.
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }
    /**
     * This method converts a hex coded String to a byte array.
     * @throws IllegalArgumentException if the String has an odd length or contains a non hex character
     */
    public static byte[] fromHexString(String in) throws IllegalArgumentException {
        int size = in.length();
        if ((size & 0x1) != 0)
            throw new IllegalArgumentException(STRINGS[3]);

        size /= 2;
        byte[] out = new byte[size];

        for (int i = 0, j = 0; i < size; i++) {
            int value = hexValue(in.charAt(j++)) << 4 | hexValue(in.charAt(j++));
            out[i] = (byte)value;
        }
        return out;
    }

    /**
     * Helper function. Get value of hex character.
     * @throws IllegalArgumentException if the character is not a hex digit
     */
    private static int hexValue(char hex) throws IllegalArgumentException {
            if ('0' <= hex && hex <= '9') return hex - '0';
            if ('a' <= hex && hex <= 'f') return hex - 'a' + 10;
            if ('A' <= hex && hex <= 'F') return hex - 'A' + 10;
            throw new IllegalArgumentException(STRINGS[2] + hex);
    }

    static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Splits the string version number of a module
     */
    public static int[] getVersionNumberFromString(String version)
    {
        int[] versionNumberVector = {0, 0};
        if (version == null)
            return versionNumberVector;
        String[] split = version.split(STRINGS[1]);

        if (split != null && split.length > 0)
        {
            if (!split[0].equals(""))
            {
                try
                {
                    versionNumberVector[0] = Integer.parseInt(split[0]);
                }
                catch (Exception e)
                {
                }

            }
            if (split.length > 1)
            {
                if (!split[1].equals(""))
                {
                    try
                    {
                        versionNumberVector[1] = Integer.parseInt(split[1]);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

        }

        return versionNumberVector;
    }

    /**
     * Checks equivalence of two formula Strings
     */
    public static boolean compareVariableFieldString(String f1, String f2)
    {
        if (f1 == null || f2 == null)
        {
            if (f1 == null && f2 == null)
                return true;

            if (f1 != null)
            {
                return f1.length() == 0;

            }

            if (f2 != null)
            {
                return f2.length() == 0;

            }
        }

        if (f1.equals(f2))
            return true;
        else
            try
            {
                String varField1 = f1.replaceAll("", System.getProperty(STRINGS[0]));
                String varField2 = f2.replaceAll("", System.getProperty(STRINGS[0]));
                PropertyResourceBundle b = new PropertyResourceBundle(new ByteArrayInputStream(varField1.getBytes()));
                PropertyResourceBundle b2 = new PropertyResourceBundle(new ByteArrayInputStream(varField2.getBytes()));

                String[] keys = b.keySet().toArray(new String[1]);
                String[] keys2 = b2.keySet().toArray(new String[1]);

                if (keys.length != keys2.length)
                    return false;

                Arrays.sort(keys);
                Arrays.sort(keys2);

                boolean variableFieldsEqual = true;
                for (int i = 0; i < keys.length; ++i)
                {
                    if (!variableFieldsEqual)
                        break;

                    variableFieldsEqual = keys[i].equals(keys2[i]);

                    if (!variableFieldsEqual)
                        break;

                    variableFieldsEqual = b.getString(keys[i]).equals(b2.getString(keys2[i]));
                }

                return variableFieldsEqual;
            }
            catch (Exception e)
            {
            }
        return false;
    }

    /**
     * Parses the formula of a field into a Properties object.
     */
    public static Properties parseVariableField(String f)
    {
        Properties variableField = new Properties();
        if (f == null)
            return null;

        try
        {
            f = f.replaceAll("", System.getProperty(STRINGS[0]));
            PropertyResourceBundle bundle = new PropertyResourceBundle(new ByteArrayInputStream(f.getBytes()));
            String[] keys = bundle.keySet().toArray(new String[1]);

            for (int i = 0; i < keys.length; ++i)
            {
                String value = bundle.getString(keys[i]);
                variableField.setProperty(keys[i], value);
            }

            return variableField;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Extract the connected modules from a field formula
     */
    public static Properties getModulesFromVariableField(String f, String moduleName)
    {
        if (f == null)
            return null;

        Properties result = new Properties();

        Properties variableField = parseVariableField(f);
        if (variableField == null)
            return null;

        String[] keys = variableField.keySet().toArray(new String[1]);

        for (int i = 0; i < keys.length; ++i)
        {
            String value = null;
            if (keys[i].toUpperCase().startsWith(moduleName.toUpperCase()))
            {
                value = variableField.getProperty(keys[i]);
            }
            else
            {
                continue;
            }

            String[] keyValue = value.split("");
            if (keyValue.length == 2)
                result.setProperty(keyValue[0], keyValue[1]);
        }

        return result;
    }

    private static final String[] STRINGS = new String[] {
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars("")),
        toDecodedString(toDecodedChars(""))
    };

    // Only single-character strings get the extra mask on their first character.
    private static char[] toDecodedChars(String text)
    {
        char[] result = text.toCharArray();
        if (result.length != 1)
            return result;
        result[0] ^= 'n';
        return result;
    }

    private static String toDecodedString(char[] value)
    {
        for (int i = 0; i < value.length; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    value[i] ^= '>';
                    break;

                case 1:
                    value[i] ^= 'v';
                    break;

                case 2:
                    value[i] ^= '2';
                    break;

                case 3:
                    value[i] ^= '\u0004';
                    break;

                default:
                    value[i] ^= 'n';
            }
        }

        return new String(value).intern();
    }
}
