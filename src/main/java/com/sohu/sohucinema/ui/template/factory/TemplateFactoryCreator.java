/*
 * Hands out one lazily created template factory per type constant, cached in a static array so
 * later calls with the same type return the same instance and share its state.
 */
package com.sohu.sohucinema.ui.template.factory;

public class TemplateFactoryCreator {

    public static final int FACTORY_TYPE_RECOMMAND = 0;
    public static final int FACTORY_TYPE_TOPIC = 1;
    public static final int FACTORY_TYPE_COLUMN = 2;
    public static final int FACTORY_TYPE_SEARCH = 3;
    public static final int FACTORY_TYPE_RANK = 4;
    /**
     * Five slots indexed by the FACTORY_TYPE constants 0 to 4; a type outside that range throws
     * ArrayIndexOutOfBoundsException at the first lookup.
     */
    private static AbstractTemplateFactory[] factoryList = new AbstractTemplateFactory[5];

    public static AbstractTemplateFactory getTemplateFactory(int type) {
        if (null != factoryList[type]) {
            return factoryList[type];
        }

        switch (type) {
        case FACTORY_TYPE_COLUMN:
            factoryList[type] = new ColumnTemplateFactory();
            break;
        case FACTORY_TYPE_TOPIC:
            factoryList[type] = new TopicTemplateFactory();
            break;

        case FACTORY_TYPE_RECOMMAND:
            factoryList[type] = new ChannelTemplateFactory();
            break;

        case FACTORY_TYPE_SEARCH:
            factoryList[type] = new SearchTemplateFactory();
            break;
        case FACTORY_TYPE_RANK:
            factoryList[type] = new RankTemplateFactory();
            break;
        default:
            break;
        }

        return factoryList[type];
    }
}
