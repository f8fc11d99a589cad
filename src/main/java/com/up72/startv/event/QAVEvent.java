/*
 * Pairs an audio-video session notice, such as a room, camera, surface or group-creation result,
 * with an Object payload. Both public fields stay mutable.
 */
package com.up72.startv.event;

public class QAVEvent
{
    public enum Type
    {
        CONTEXT_CLOSE_COMPLETE,
        ROOM_CREATE_COMPLETE,//创建房间完成
        ROOM_CLOSE_COMPLETE,//房间退出成功
        SURFACE_CREATED,
        CAMERA_ENABLE_COMPLETE,
        CAMERA_SWITCH_COMPLETE,
        CAMERA_OPEN,

        CREATE_GROUP_SUCCESS,
        CREATE_GROUP_FAILURE
    }

    public Type type;
    public Object data;

    public QAVEvent(Type type, Object data)
    {
        this.type = type;
        this.data = data;
    }
}
