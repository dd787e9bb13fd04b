package app.drag;

/**
 * 所属模块:  拖拽功能
 * 功能描述:  描述拖拽的状态枚举
 */
public enum DragState {

    /** 拖拽成功：在窗口上释放 */
    DROP_IN_FLOAT_VIEW,
    
    /** 远端在窗口上释放 */
    REMOTE_DROP_IN_FLOAT_VIEW,
    
    /**  远端上传异常 */
    UPLOAD_IN_EXCEPTION,

    /** 拖拽取消：回到窗口 */
    BACK_FLOAT_VIEW,
    
    /** 折叠 */
    FOLD_EXPAND_VIEW,

    /** 展开 */
    UNFOLD_EXPAND_VIEW,
    
    /** 布局方向变化: LTR-RTL */
    LAYOUT_DIRECTION_CHANGED,
    /**
     * New states go above this line. The bare semicolon ends the constant list.
     */
    ;
}
