package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/**
 * FML {@code IConfigSpec} 的替身（stubs/，非原版代码）：配置规格，校正读入的数据并接管已加载的配置。
 */
public interface IConfigSpec {

    /** 把缺失、越界或未通过校验的值改回默认值并写上注释；有改动时返回 true */
    boolean correct(CommentedConfig config);

    void acceptConfig(ILoadedConfig config);

    interface ILoadedConfig {

        CommentedConfig config();

        void save();
    }
}
