/*
 * Saves and restores every VeinMiningConfig setting, black and white lists included, as a named
 * properties file under the config directory. values() collects the config values by reflection,
 * keyed by field name, and save and load both walk that map. A new public ConfigValue field is
 * therefore carried by presets with no extra code here. Lists are flattened to comma-joined text
 * on save and split back on load. A failed read, write or delete is logged, not thrown.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 个人配置预设：每个预设是配置目录下的一个 properties 文件，保存 VeinMiningConfig 的全部配置项（含黑白名单）。
 */
public final class VeinMiningPresets {

    private VeinMiningPresets() {}

    /**
     * A name such as night resolves to config/<mod id>_presets/night.properties, and the name is
     * used exactly as given.
     */
    private static Path file(String name) {
        return FMLPaths.CONFIGDIR.get().resolve(VeinMining.MOD_ID + "_presets").resolve(name + ".properties");
    }

    /** 将当前个人配置保存为预设 */
    public static void save(String name) {
        Properties props = new Properties();
        // Each value becomes text. A list ["minecraft:stone", "#minecraft:logs"] is written as
        // "minecraft:stone,#minecraft:logs", and an empty list as the empty string.
        values().forEach((key, value) -> {
            Object current = value.get();
            props.setProperty(key, current instanceof List<?> list
                    ? String.join(",", list.stream().map(String::valueOf).toList())
                    : String.valueOf(current));
        });
        Path file = file(name);
        try {
            // The presets folder is created on the first save, so saving works before any preset
            // exists.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                props.store(writer, name);
            }
        } catch (IOException e) {
            VeinMining.LOGGER.warn("保存预设失败: {}", e.getMessage());
        }
    }

    /** 读取预设并写回配置项；预设不存在时返回 false */
    public static boolean load(String name) {
        Path file = file(name);
        if (!Files.isRegularFile(file)) return false;
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            props.load(reader);
        } catch (IOException e) {
            VeinMining.LOGGER.warn("读取预设失败: {}", e.getMessage());
            return false;
        }
        // Keys missing from the file are skipped, and those settings keep their current values.
        values().forEach((key, value) -> {
            String text = props.getProperty(key);
            if (text == null) return;
            Object current = value.get();
            // The type of the current value picks the parser. Anything that is not an Integer,
            // Double or Boolean is taken as a list, so "" loads back as an empty list and not as a
            // list holding one empty string.
            value.set(current instanceof Integer ? Integer.valueOf(text)
                    : current instanceof Double ? Double.valueOf(text)
                    : current instanceof Boolean ? Boolean.valueOf(text)
                    : text.isEmpty() ? List.of() : List.of(text.split(",")));
        });
        return true;
    }

    /** 删除预设文件；预设不存在时返回 false */
    public static boolean delete(String name) {
        try {
            return Files.deleteIfExists(file(name));
        } catch (IOException e) {
            VeinMining.LOGGER.warn("删除预设失败: {}", e.getMessage());
            return false;
        }
    }

    /** VeinMiningConfig 中的全部配置项，以字段名为键 */
    @SuppressWarnings("unchecked")
    private static Map<String, ForgeConfigSpec.ConfigValue<Object>> values() {
        Map<String, ForgeConfigSpec.ConfigValue<Object>> values = new LinkedHashMap<>();
        // Fields whose value is not a ConfigValue are passed over by the instanceof check.
        for (Field field : VeinMiningConfig.class.getFields()) {
            try {
                if (field.get(null) instanceof ForgeConfigSpec.ConfigValue<?> value) {
                    values.put(field.getName(), (ForgeConfigSpec.ConfigValue<Object>) value);
                }
            } catch (IllegalAccessException ignored) {
                // 公共字段总能读取
            }
        }
        return values;
    }
}
