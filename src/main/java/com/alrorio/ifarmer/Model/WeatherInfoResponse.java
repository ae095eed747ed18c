/*
 * Weather answer holding one Data object, not a list; getData returns null when the answer has no
 * data field.
 */
package com.alrorio.ifarmer.Model;

public class WeatherInfoResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The current weather at the user's farm, as text to show.
     */
    public static class Data {
        /**
         * All four values are kept as the strings received, so no unit or number formatting
         * happens here.
         */
        private String weatherCity;
        private String weatherHumidity;
        private String weatherTemperature;
        private String weatherDescription;

        public String getWeatherCity() {
            return weatherCity;
        }

        public String getWeatherHumidity() {
            return weatherHumidity;
        }

        public String getWeatherTemperature() {
            return weatherTemperature;
        }

        public String getWeatherDescription() {
            return weatherDescription;
        }
    }
}
