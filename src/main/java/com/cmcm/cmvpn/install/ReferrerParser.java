/*
 * Parses an install referrer query string into its campaign fields and a numeric category. parse
 * percent-decodes the whole string when it holds any '%', pulls each field with its own pattern
 * through extractParam, and then derives the category from the source, falling back to the
 * pcampaignid value. Any exception or error, such as a null referrer, is swallowed and the partly
 * filled info is returned.
 */
package com.cmcm.cmvpn.install;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReferrerParser {
    /**
     * Each pattern matches the key at the start or after '&' and takes the value up to the next
     * '&', '#' or the end. A value that holds '=' does not match and reads as empty.
     */
    private static final Pattern utmContentPattern = Pattern.compile("(^|&)utm_content=([^&#=]*)([#&]|$)");
    private static final Pattern utmMediumPattern = Pattern.compile("(^|&)utm_medium=([^&#=]*)([#&]|$)");
    private static final Pattern utmSourcePattern = Pattern.compile("(^|&)utm_source=([^&#=]*)([#&]|$)");
    private static final Pattern utmTermPattern = Pattern.compile("(^|&)utm_term=([^&#=]*)([#&]|$)");
    private static final Pattern pcampaignidPattern = Pattern.compile("(^|&)pcampaignid=([^&#=]*)([#&]|$)");
    private static final Pattern utmCampaignPattern = Pattern.compile("(^|&)utm_campaign=([^&#=]*)([#&]|$)");

    /**
     * Inner rather than static, so it is created through a parser instance. Fields left unset stay
     * null, and category stays 0.
     */
    public final class ReferrerInfo {
        private String campaign;
        private String content;
        private String medium;
        private int category;
        private String source;
        private String term;

        public final void setCampaign(String campaign) {
            this.campaign = campaign;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final void setMedium(String medium) {
            this.medium = medium;
        }

        public final void setCategory(int category) {
            this.category = category;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final void setTerm(String term) {
            this.term = term;
        }
    }

    /**
     * Takes the first match only, so a repeated key keeps its first value, and decodes that value
     * once more. No match or an unsupported charset yields an empty string, never null.
     */
    private final String extractParam(Matcher matcher) {
        if (matcher.find()) {
            String value = matcher.group(2);
            if (value != null) {
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return "";
                }
            }
        }

        return "";
    }

    public final ReferrerInfo parse(String referrer) {
        ReferrerInfo info = new ReferrerInfo();
        Map<String, String> params = new HashMap<>();

        try {
            // Decoding first exposes encoded separators, e.g.
            // "utm_source%3D123%26utm_medium%3Dcpc" becomes "utm_source=123&utm_medium=cpc". Each
            // value is then decoded again in extractParam.
            if (referrer.indexOf("%") != -1) {
                try {
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }

            params.put("referrer", referrer);
            String utmSource = extractParam(utmSourcePattern.matcher(referrer));
            params.put("utm_source", utmSource);
            String utmMedium = extractParam(utmMediumPattern.matcher(referrer));
            params.put("utm_medium", utmMedium);
            String utmCampaign = extractParam(utmCampaignPattern.matcher(referrer));
            params.put("utm_campaign", utmCampaign);
            String utmContent = extractParam(utmContentPattern.matcher(referrer));
            params.put("utm_content", utmContent);
            String utmTerm = extractParam(utmTermPattern.matcher(referrer));
            params.put("utm_term", utmTerm);
            String youtubeAd = extractParam(pcampaignidPattern.matcher(referrer));
            params.put("youtube", youtubeAd);
            // Numeric sources are used as the category; Google Play and unknown sources get fixed codes.
            int category;
            // E.g. utm_source=12345 gives 12345; "google" or "google-play" gives 200001; "(not
            // set)" or a non-numeric source gives 210001. With no source, a pcampaignid containing
            // "youtubeads" gives 204198, and anything else gives 200001.
            if (!TextUtils.isEmpty(utmSource)) {
                if (!"google-play".equals(utmSource) && !"google".equals(utmSource)) {
                    if ("(not set)".equals(utmSource)) {
                        category = 210001;
                    } else {
                        try {
                            category = Integer.parseInt(utmSource);
                        } catch (NumberFormatException e) {
                            category = 210001;
                        }
                    }
                } else {
                    category = 200001;
                }
            } else if (!TextUtils.isEmpty(youtubeAd) && youtubeAd.contains("youtubeads")) {
                category = 204198;
            } else {
                category = 200001;
            }

            info.setCategory(category);
            info.setCampaign(utmCampaign);
            info.setContent(utmContent);
            info.setMedium(utmMedium);
            info.setSource(utmSource);
            info.setTerm(utmTerm);
        } catch (Error e) {
        } catch (Exception e) {
        }

        return info;
    }
}
