/*
 * Holds the name string of the user attached to a share reply.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

class ReplyUser {
    public String name;

    public ReplyUser() {
    }
}
