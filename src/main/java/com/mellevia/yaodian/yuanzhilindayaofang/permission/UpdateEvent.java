package com.mellevia.yaodian.yuanzhilindayaofang.permission;

/**
 * UpdateService 创建时在 EventBus 上发布的更新事件
 */
public class UpdateEvent {
}
