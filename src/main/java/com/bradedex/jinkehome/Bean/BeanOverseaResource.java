/*
 * Data holder for a paged response: a success flag and msg with page, totalNo and a list of rows,
 * each row describing one hospital with its phone numbers, website, location, country,
 * introduction, advantages, tags and a collected flag. Every level uses public fields plus plain
 * getters and setters with no checks or copying, so accessors and direct field writes share the
 * same objects. With no @SerializedName, a name-based JSON mapper would match keys to these field
 * names exactly as written.
 */
package com.bradedex.jinkehome.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 海外资源
 */

public class BeanOverseaResource implements Serializable {

    public MyMsg msg;
    public boolean success;

    public boolean isSuccess() {
        return success;
    }

    public MyMsg getMsg() {
        return msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(MyMsg msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class, so Java serialization of a MyMsg or MyRow also writes the enclosing
     * object it was created from.
     */
    public class MyMsg implements Serializable {
        public String page;
        public String totalNo;
        public ArrayList<MyRow> rows;

        public String getPage() {
            return page;
        }

        public String getTotalNo() {
            return totalNo;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing rows through it
         * changes this bean; null if never set.
         */
        public ArrayList<MyRow> getRows() {
            return rows;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setTotalNo(String totalNo) {
            this.totalNo = totalNo;
        }

        /**
         * Stores the caller's list by reference; later edits to that list show up here.
         */
        public void setRows(ArrayList<MyRow> rows) {
            this.rows = rows;
        }

        public class MyRow implements Serializable {

            public String advantages;
            public String webSite;
            public String location;
            public String contactTelNo;
            public String hospitalName;
            public String img;
            public String fromCountry;
            public String telNo;
            public String introduction;
            /**
             * The only list in a row; null when unset, so a loop over tags needs a null check
             * first.
             */
            public ArrayList<String> tags;
            /**
             * Held as a String, not a boolean, so code testing it must compare text values.
             */
            public String isCollected;
            public String id;

            /**
             * Ids are Strings here, so comparing two ids needs equals() rather than ==.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAdvantages() {
                return advantages;
            }

            public void setAdvantages(String advantages) {
                this.advantages = advantages;
            }

            public String getWebSite() {
                return webSite;
            }

            public void setWebSite(String webSite) {
                this.webSite = webSite;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getContactTelNo() {
                return contactTelNo;
            }

            public void setContactTelNo(String contactTelNo) {
                this.contactTelNo = contactTelNo;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public void setHospitalName(String hospitalName) {
                this.hospitalName = hospitalName;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getFromCountry() {
                return fromCountry;
            }

            public void setFromCountry(String fromCountry) {
                this.fromCountry = fromCountry;
            }

            public String getTelNo() {
                return telNo;
            }

            public void setTelNo(String telNo) {
                this.telNo = telNo;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getIsCollected() {
                return isCollected;
            }

            public void setIsCollected(String isCollected) {
                this.isCollected = isCollected;
            }

            public ArrayList<String> getTags() {
                return tags;
            }

            public void setTags(ArrayList<String> tags) {
                this.tags = tags;
            }
        }
    }
}
