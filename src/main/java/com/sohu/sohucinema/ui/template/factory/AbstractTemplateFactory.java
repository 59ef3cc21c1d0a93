package com.sohu.sohucinema.ui.template.factory;

import com.sohu.sohucinema.model.AbsTemplateModel;

import java.util.ArrayList;

/**
 * Base for factories that turn models into template lists. Results go to an ITemplateListener, not
 * a return value. Template IDs are not contiguous (9 is unused), and TEMPLATE_COUNT is 14, one
 * above the largest ID, 13.
 */
public abstract class AbstractTemplateFactory {

    private static final String TAG = AbstractTemplateFactory.class.getSimpleName();
    /**
     * 延时800 毫秒
     */
    protected static final int DELAY_MILLS = 800;

    /**
     * 多图模板
     */
    public static final int TEMPLATE_ID_GALLERY = 1;
    /**
     * 专题
     */
    public static final int TEMPLATE_ID_TOPIC = 2;
    
    /**
     * 私人定制
     */
    public static final int TEMPLATE_ID_PROFILE = 3;
    
    /**
     * 横向列表
     */
    public static final int TEMPLATE_ID_HORLISTVIEW = 4;
    
    /**
     * 横版榜单
     */
    public static final int TEMPLATE_ID_HOR_RANK = 5;
    
    /**
     * footer
     */
    public static final int TEMPLATE_ID_FOOTER = 6;
    
    /**
     * Banner 横版大图
     */
    public static final int TEMPLATE_ID_HOR_BANNER = 7;
    
    /**
     * 竖版两列
     */
    public static final int TEMPLATE_ID_PORT_TWO = 8;
    
    /**
     * 竖版banner 相关推荐
     */
    public static final int TEMPLATE_ID_PORT_BANNER_RELATE = 10;
    
    /**
     * 竖版banner 搜索结果
     */
    public static final int TEMPLATE_ID_PORT_BANNER_RESULT = 11;
    
    /**
     * 搜索无结果
     */
    public static final int TEMPLATE_ID_NO_RESULT = 12;
    
    /**
     * 横版图片
     */
    public static final int TEMPLATE_ID_HOR_IMAGE = 13;
    
    /**
     * 模板类个数
     */
    public static final int TEMPLATE_COUNT = 14;
    

    /**
     * 模板变换监听
     *
     * @param <T>
     */
    public interface ITemplateListener<T> {
        
        /**
         * Receives the built list. ChannelTemplateFactory passes null here when building fails, so
         * implementations must handle null.
         */
        public  void createTemplateListener(ArrayList<T> arrayList);
        
    }

    /**
     * 根据父模型和模型创建模板
     *
     * @param parentModel 父模型
     * @param model       模型
     * @param listener    监听
     * @param <T>
     */
    public abstract <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel model,
                                            ITemplateListener<T> listener);
    
    
    /**
     * 根据模型创建模板
     * 
     * @param model 模型
     * @param listener 监听
     * @param type 类型
     * @param <T>
     * 
     */
    public abstract <T> void createTemplate(AbsTemplateModel model, ITemplateListener<T> listener, int type);

    /**
     * Frees what the factory holds. ChannelTemplateFactory's version does nothing.
     */
    public abstract void release();
    

    /**
     * 根据模型列表创建模板
     *
     * @param historyList          播放历史
     * @param pendList             待看列表
     * @param recommendList        推荐列表
     * @param originalList         模型列表
     * @param listener             监听
     * @param <T>
     */
    public abstract <T> void createTemplate(ArrayList<? extends AbsTemplateModel> historyList, ArrayList<? extends AbsTemplateModel> pendList,
    		                                 ArrayList<? extends AbsTemplateModel> recommendList, ArrayList<? extends AbsTemplateModel> originalList,
                                                 ITemplateListener<T> listener);
    

}
