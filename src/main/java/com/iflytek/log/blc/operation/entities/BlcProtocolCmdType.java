package com.iflytek.log.blc.operation.entities;

/**
 * <p>
 * 协议命令类型
 * </p>
 */
public enum BlcProtocolCmdType {
    /**
     * Constant names are spelled exactly as the protocol commands, so renaming one changes the
     * wire value.
     */
    config, // 获取全局配置参数
    login, // 登录
    register, // 注册
    GetSid, // 获取sid
    version, // 更新
    feedback, // 意见反馈
    forward, // 转发
    UseLog,
    errorLog,
    uplog,
    oplog,
    getrecommend,
    getcustomize,
    getabout, // 获取关于我们
    getskin,
    gethotword,
    logoff, // 注销
    downres, // 获取下载链接
    getgreeting,
    getrtnews,
    querytokenid,
    notice,
    getadapt,
    uprecord,
    getclientconfig,
    getlogconfig, // 获取日志上传限制配置
    logctrl // 获取日志上报下发取消配置
}
