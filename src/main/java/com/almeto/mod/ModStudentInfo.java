/*
 * Holds a student's grade, rid, school name, id and name as strings with getters and setters.
 * There is no constructor, so every field is null until set. It shares grade, rid, school name and
 * student id with ModStudent, but keeps a student name where that class has a title and image ids.
 */
package com.almeto.mod;

public class ModStudentInfo {
    private String grade;
    private String rid;
    private String schoolName;
    private String studentId;
    private String studentName;

    public String getGrade() {
        return grade;
    }

    public String getRid() {
        return rid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
