/*
 * Holds a meeting room's id, name and capacity, each as a string.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

/**
 * 会议室信息
 */
public class VideoRoomInfo {
    public String meeting_id;
    public String name;
    public String capacity;

}
