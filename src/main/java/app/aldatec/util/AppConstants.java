package app.aldatec.util;

public class AppConstants {
    public static final int PARSED_NUMBER;
    public static final String DOTTED_NAME;
    public static final String DECODED_FIRST;
    public static final String DECODED_SECOND;
    public static final String DECODED_THIRD;

    static {
        // Each character becomes its offset from 'a' written as a digit, with '-' kept as it is.
        // For example, "bc" becomes "12".
        StringBuilder digits = new StringBuilder();
        String rawValue = "caeijfcecj";
        for (int i = 0; i < 10; i++) {
            if (rawValue.charAt(i) == '-') {
                digits.append('-');
            } else {
                digits.append(rawValue.charAt(i) - 97);
            }
        }
        PARSED_NUMBER = Integer.parseInt(digits.toString());
        DOTTED_NAME = RandomString.a("kymdihm") + "." + RandomString.a("viyecye") + "."  + RandomString.a("jz") + "."  + RandomString.a("JkvrkocJkdlcd");
        DECODED_FIRST = RandomString.a("jkdlcJkvrkoc");
        DECODED_SECOND = RandomString.a("visscveVcdehnhvkecl");
        DECODED_THIRD = RandomString.a("zLhoyhyoMcekhsl");
    }

    /** Hands back the bytes of what it was given: the hidden command is not built here. */
    public static byte[] buildCommand(String value) {
        return value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

}
