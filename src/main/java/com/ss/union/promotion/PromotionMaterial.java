/*
 * Describes one cross-promotion recommendation, built through a nested builder that supplies
 * default button text and colors. parseMaterials reads the server reply's data.recommendations
 * into materials. It applies any non-empty button settings the reply shares across all materials,
 * logs the count, and tracks an event when reporting is enabled. It then hands the list to
 * VideoDownloadThread.
 */
package com.ss.union.promotion;

import com.ss.union.common.config.AppInfo;
import com.ss.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.network.VideoDownloadThread;

import light.game.sdk.core.log.LightLog;

public class PromotionMaterial {

    private String title;
    private String appId;
    private int gameId;
    private String gameName;
    private String pkgName;
    private String videoUrl;
    private String downloadUrl;
    private int type;
    private boolean enabled;
    private String coverUrl;
    private int priority;
    private int recId;
    private String buttonBackgroundColor;
    private String buttonText;
    private String buttonTextColor;

    /**
     * The constructor is private, so build() is the only way to create a material. It copies the
     * builder's fields one by one.
     */
    private PromotionMaterial(PromotionMaterialBuilder builder) {

        this.recId = builder.recId;
        this.title = builder.title;
        this.appId = builder.appId;
        this.gameName = builder.gameName;
        this.pkgName = builder.pkgName;
        this.videoUrl = builder.videoUrl;
        this.gameId = builder.gameId;
        this.downloadUrl = builder.downloadUrl;
        this.type = builder.type;
        this.enabled = builder.enabled;
        this.coverUrl = builder.coverUrl;
        this.priority = builder.priority;
        this.buttonBackgroundColor = builder.buttonBackgroundColor;
        this.buttonText = builder.buttonText;
        this.buttonTextColor = builder.buttonTextColor;
    }


    /**
     * If data or recommendations is missing, the list stays empty and a download thread is still
     * started. Invalid JSON, or any array element that is not an object, throws JSONException.
     * That aborts the whole parse, so no event is tracked and no download starts, even for
     * elements read earlier.
     */
    public static void parseMaterials(String responseBodyData) {
        List<PromotionMaterial> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseBodyData);

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // optString returns "" when a key is absent, which the isEmpty checks below treat
                // as "keep the builder default".
                String buttonBackgroundColor = data.optString("button_background_color");
                String buttonText = data.optString("button_text");
                String buttonTextColor = data.optString("button_text_color");
                JSONArray recommendations = data.optJSONArray("recommendations");
                if (recommendations != null) {

                    for (int i = 0; i < recommendations.length(); i++) {
                        JSONObject obj = recommendations.getJSONObject(i);
                        PromotionMaterialBuilder builder = new PromotionMaterialBuilder();
                        // Missing keys become "" or 0. Type is forced to 0, and enabled, coverUrl
                        // and priority are never set, so they keep their builder defaults.
                        PromotionMaterial material = builder.setTitle(obj.optString("title")).setPkgName(obj.optString("pkg_name")).setGameName(obj.optString("game_name")).setGameId(obj.optInt("game_id")).setAppId(obj.optString("app_id")).setRecId(obj.optInt("rec_id")).setVideoUrl(obj.optString("video_url")).setDownloadUrl(obj.optString("download_url")).setType(0).build();

                        // The overrides go straight into the built material, because build()
                        // already copied the defaults. For example, button_text "Play" replaces
                        // the default text, while a missing key keeps it.
                        if (!StringUtils.isEmpty(buttonText)) {
                            material.buttonText = buttonText;
                        }

                        if (!StringUtils.isEmpty(buttonBackgroundColor)) {
                            material.buttonBackgroundColor = buttonBackgroundColor;
                        }

                        if (!StringUtils.isEmpty(buttonTextColor)) {
                            material.buttonTextColor = buttonTextColor;
                        }
                        list.add(material);
                    }
                }
            }

            LightLog.log("LightGameLog", "fun_cross_promotion 交叉推广", "线上下发的交叉推广资源素材数量为：" + list.size());

            if (AppInfo.getInstance().isEventReportEnabled()) {
                EventTracker.track("cross_promotion", "material_get", null);
            }

            // Runs even when the list is empty, and the thread then returns at once.
            VideoDownloadThread.startDownload(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public int getRecId() {
        return recId;
    }

    public String getTitle() {
        return title;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getGameId() {
        return gameId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * No builder setter assigns enabled or priority, so every material reports false and 0.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * A fluent builder: each setter returns this, so calls chain, and fields that are never set
     * keep their Java defaults.
     */
    public static final class PromotionMaterialBuilder {
        private int recId;
        private String title;
        private String appId;
        private int gameId;
        private String gameName;
        private String pkgName;
        private String videoUrl;
        private String downloadUrl;
        private int type;
        private boolean enabled;
        private String coverUrl;
        private int priority;
        /**
         * The button defaults used when the server sends no override.
         */
        private String buttonBackgroundColor = "#ffffd815";
        private String buttonText = "立即试玩！";
        private String buttonTextColor = "#000000";

        public PromotionMaterialBuilder() {
        }

        public PromotionMaterialBuilder setRecId(int val) {
            this.recId = val;
            return this;
        }

        public PromotionMaterialBuilder setTitle(String val) {
            this.title = val;
            return this;
        }


        /**
         * Each call creates a new material from the builder's current values, so one builder can
         * produce several materials.
         */
        public PromotionMaterial build() {
            return new PromotionMaterial(this);
        }

        public PromotionMaterialBuilder setGameId(int val) {
            this.gameId = val;
            return this;
        }

        public PromotionMaterialBuilder setAppId(String val) {
            this.appId = val;
            return this;
        }

        public PromotionMaterialBuilder setType(int val) {
            this.type = val;
            return this;
        }

        public PromotionMaterialBuilder setGameName(String val) {
            this.gameName = val;
            return this;
        }

        public PromotionMaterialBuilder setPkgName(String val) {
            this.pkgName = val;
            return this;
        }

        public PromotionMaterialBuilder setVideoUrl(String val) {
            this.videoUrl = val;
            return this;
        }

        public PromotionMaterialBuilder setDownloadUrl(String val) {
            this.downloadUrl = val;
            return this;
        }

        public PromotionMaterialBuilder setButtonBackgroundColor(String buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        public PromotionMaterialBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public PromotionMaterialBuilder setButtonTextColor(String buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }
    }
}
