package com.welvalor.utils;

public class StringCodingUnti {

    /**
     * The language code the server and the H5 pages take: "0" Chinese, "1" English (page_en/).
     */
    public static String getChina() {
        return LanguageUtils.isChinese() ? "0" : "1";
    }

    /**
     * Turns hex text back into the text it encodes, two digits per character, e.g. "4142" gives
     * "AB".
     */
    public static String convertHexToAscii(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
