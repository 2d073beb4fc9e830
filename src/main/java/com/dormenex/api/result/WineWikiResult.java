/*
 * Holds a wine's encyclopedia entry. The fields have no JSONField names, so fastjson binds them by
 * their own names. The grape variety and wine type lists share one entry type.
 */
package com.dormenex.api.result;

import java.math.BigDecimal;
import java.util.List;

public class WineWikiResult {
    public String imageUrl;
    public String proName;
    public String proEnglishName;
    public String year;
    /**
     * A BigDecimal, so the value stays exact, while the market price next to it is text.
     */
    public BigDecimal jxPrice;
    public String marketPrice;
    public String wineDesc;
    public String taste_temp;
    public String xingjiuTime;
    public String rongliang;
    public String jiujingdu;
    public List<WikiBasicAttribute> basicAttribute;
    public List<WikiGrapeVariety> grapeVariety;
    public List<WikiGrapeVariety> wineType;
    public List<WikiKeyValue> occasion;
    public List<WikiKeyValue> other;

    public static class WikiBasicAttribute {
        public String title;
        public String name;
        public String englishName;
        public String basicAttUrl;
    }

    public static class WikiGrapeVariety {
        public String name_ch;
        public String name_en;
        public String web_url_ch;
    }

    public static class WikiKeyValue {
        public String title;
        public String attrValue;
    }
}
