package net.neoforged.fml.loading;

/**
 * FML {@code FMLEnvironment} 的替身（stubs/，非原版代码）：示例宿主以生产环境运行。
 */
public final class FMLEnvironment {

    public static boolean production = true;

    private FMLEnvironment() {}
}
