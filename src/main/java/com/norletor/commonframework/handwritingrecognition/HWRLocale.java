package com.norletor.commonframework.handwritingrecognition;

/**
 * This enumeration represents the different locales this application supports for handwriting recognition.
 */
public enum HWRLocale {
    cs_CZ, // Czech/Czech Republic
    da_DK, // Danish/Denmark
    de_AT, // German/Austria
    de_DE, // German/Germany
    el_GR, // Greek/Greece
    en_CA, // English/Canada
    en_GB, // English/Great Britain
    en_PH, // English/Philippines
    en_US, // English/United States
    en_ZA, // English/South Africa
    es_CO, // Spanish/Colombia
    es_ES, // Spanish/Spain
    es_MX, // Spanish/Mexico
    et_EE, // Estonian/Estonia
    fi_FI, // Finnish/Finland
    fr_CA, // French/Canada
    fr_FR, // French/France
    hu_HU, // Hungarian/Hungary
    it_IT, // Italian/Italy
    ja_JP, // Japanese/Japan
    ko_KR, // Korean/Korea, Republic of
    lt_LT, // Lithuanian/Lithuania
    lv_LV, // Latvian/Latvia
    nl_BE, // Dutch/Belgium
    nl_NL, // Dutch/Netherlands
    no_NO, // Norwegian/Norway
    pl_PL, // Polish/Poland
    pt_BR, // Portuguese/Brazil
    pt_PT, // Portuguese/Portugal
    ro_RO, // Romanian/Romania
    ru_RU, // Russian/Russian Federation
    sk_SK, // Slovak/Slovakia
    sl_SI, // Slovenian/Slovenia
    sv_SE, // Swedish/Sweden
    tr_TR, // Turkish/Turkey
    uk_UA, // Ukrainian/Ukraine
    vi_VN, // Vietnamese/Vietnam
    zh_CN, // Chinese/China
    zh_HK, // Chinese/Hong Kong
    zh_TW, // Chinese/Taiwan
    /**
     * The last three members sit outside the alphabetical order of the list above. New members
     * should be appended after them, because inserting one earlier shifts the ordinal of every
     * later member.
     */
    ca_ES, // Catalan (Spain)
    eu_ES, // Basque (Spain)
    gl_ES, // Galician (Spain)
}
