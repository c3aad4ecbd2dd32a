package com.galvivo.net.data;

/**
 * A skin theme: its sign (unique id), its name and the link of the skin file.
 */
public class ThemeBean {
    private String sign;
    private String name;
    private String link;

    public String getSign() {
        return sign;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ThemeBean)) return false;
        String other = ((ThemeBean) o).sign;
        return sign == null ? other == null : sign.equals(other);
    }

    @Override
    public int hashCode() {
        return sign == null ? 0 : sign.hashCode();
    }
}
