/*
 * Has no state of its own and only groups static nested beans. LocationDataBean, CurrentDataBean
 * and DayDataBean mirror three answers, each wrapping its payload in data: a single object for the
 * location, a list for the other two. NoticeBean, TaskNoticeBean and WeatherNoticeBean are event
 * objects. The first two carry an icon and a temperature, and because they are separate classes a
 * receiver can tell the sender by type. The last carries nothing, so its type alone is the signal.
 */
package com.nornezo.tv.page.home.model;

import java.util.List;

/**
 * The weather server's answers (location, current weather, the days' forecast) and the events that
 * carry weather news between the top bar, the weather page and the address dialog.
 */
public class WeatherModel {

    /** The box's location: its place and the weather there now. */
    public static class LocationDataBean {
        /**
         * code and msg report this answer's status; only the location bean keeps them, while the
         * current and forecast beans hold data alone.
         */
        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            private String province;
            private String city;
            private String area;
            /**
             * Kept as text exactly as sent, so any unit or sign handling is up to whatever
             * displays it.
             */
            private String temperature;
            /**
             * whImg is an icon address; CurrentDataBean has its own whImg, and the two are
             * separate copies.
             */
            private String whImg;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getTemperature() {
                return temperature;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public String getWhImg() {
                return whImg;
            }

            public void setWhImg(String whImg) {
                this.whImg = whImg;
            }
        }
    }

    /** The weather now ("base"). */
    public static class CurrentDataBean {
        /**
         * A list even though it describes one moment, so a reader must pick an element and cope
         * with an empty or null list.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String temperature;
            private String weather;
            private String windpower;
            private String winddirection;
            private String humidity;
            /**
             * Only this bean has a background picture field; the location and forecast beans have
             * none.
             */
            private String bgImg;
            private String whImg;

            public String getTemperature() {
                return temperature;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public String getWeather() {
                return weather;
            }

            public void setWeather(String weather) {
                this.weather = weather;
            }

            public String getWindpower() {
                return windpower;
            }

            public void setWindpower(String windpower) {
                this.windpower = windpower;
            }

            public String getWinddirection() {
                return winddirection;
            }

            public void setWinddirection(String winddirection) {
                this.winddirection = winddirection;
            }

            public String getHumidity() {
                return humidity;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public String getBgImg() {
                return bgImg;
            }

            public void setBgImg(String bgImg) {
                this.bgImg = bgImg;
            }

            public String getWhImg() {
                return whImg;
            }

            public void setWhImg(String whImg) {
                this.whImg = whImg;
            }
        }
    }

    /** The forecast, one entry a day from today ("all"). */
    public static class DayDataBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * The date stays as text, so any sorting or formatting is left to the reader.
             */
            private String date;
            /**
             * Each day keeps only its daytime weather, wind and power; the night contributes just
             * its temperature.
             */
            private String dayweather;
            private String daytemp;
            private String nighttemp;
            private String daywind;
            private String daypower;
            private String dayImg;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getDayweather() {
                return dayweather;
            }

            public void setDayweather(String dayweather) {
                this.dayweather = dayweather;
            }

            public String getDaytemp() {
                return daytemp;
            }

            public void setDaytemp(String daytemp) {
                this.daytemp = daytemp;
            }

            public String getNighttemp() {
                return nighttemp;
            }

            public void setNighttemp(String nighttemp) {
                this.nighttemp = nighttemp;
            }

            public String getDaywind() {
                return daywind;
            }

            public void setDaywind(String daywind) {
                this.daywind = daywind;
            }

            public String getDaypower() {
                return daypower;
            }

            public void setDaypower(String daypower) {
                this.daypower = daypower;
            }

            public String getDayImg() {
                return dayImg;
            }

            public void setDayImg(String dayImg) {
                this.dayImg = dayImg;
            }
        }
    }

    /** The weather page's news for the top bar: icon and temperature. */
    public static class NoticeBean {
        /**
         * Public fields with capitalised names, set once in the constructor and read directly by
         * receivers.
         */
        public String WeatherIcon;
        public String Temperature;

        public NoticeBean(String weatherIcon, String temperature) {
            WeatherIcon = weatherIcon;
            Temperature = temperature;
        }
    }

    /** The same news from the periodic weather task (WeatherScheduler). */
    public static class TaskNoticeBean {
        /**
         * Same two fields as NoticeBean but a distinct class, so code that tells senders apart by
         * type keeps this news separate from the weather page's.
         */
        public String WeatherIcon;
        public String Temperature;

        public TaskNoticeBean(String weatherIcon, String temperature) {
            WeatherIcon = weatherIcon;
            Temperature = temperature;
        }
    }

    /** The address changed (or the address dialog closed): the weather page reloads. */
    public static class WeatherNoticeBean {
    }
}
