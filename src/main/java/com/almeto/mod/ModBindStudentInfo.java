/*
 * Carries a student's identity together with school and area details as six plain strings. They
 * are set together by the constructor and can be changed one at a time through setters. No value
 * is checked or copied, so each holds whatever, including null, the caller passed.
 */
package com.almeto.mod;

public class ModBindStudentInfo {
    private String studentId;
    private String studentName;
    private String schoolCatalog;
    private String schoolName;
    private String schoolYear;
    private String areaName;

    /**
     * Arguments are assigned in parameter order with no checks. All six are strings, so passing
     * two of them in swapped order still compiles but stores each value under the other field.
     */
    public ModBindStudentInfo(String studentId, String studentName, String schoolCatalog, String schoolName, String schoolYear, String areaName) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.schoolCatalog = schoolCatalog;
        this.schoolName = schoolName;
        this.schoolYear = schoolYear;
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getSchoolCatalog() {
        return schoolCatalog;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setSchoolCatalog(String schoolCatalog) {
        this.schoolCatalog = schoolCatalog;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
