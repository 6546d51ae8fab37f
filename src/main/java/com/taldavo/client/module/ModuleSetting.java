/*
 * Holds one named module value with its default and the player's raw value, and filters reads
 * through the server's caps. getValue goes through capped only once moduleId is set, and each
 * subclass picks the ClientSettingCaps method for its type, keyed by moduleId and the id
 * Module.idOf derives from the name. Setters and reset always write the raw value, so a cap never
 * overwrites what the player chose, and the player's choice reads through again once no cap
 * applies.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.ClientSettingCaps;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One named value of a module. getRawValue is the player's own value, which the config saves;
 * getValue is that value after the server's cap for "moduleId.settingId", if any. Values are not
 * clamped to min/max here: the GUI clamps, and modules re-check where it matters.
 */
public abstract class ModuleSetting<T> {

    private final String name;
    private final T defaultValue;
    /**
     * The player's own value: the only field that setValue and reset change, and what getRawValue
     * returns unchanged.
     */
    private T value;
    /** Set by Module.addSetting; null leaves the value uncapped. */
    String moduleId;

    protected ModuleSetting(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getName() { return name; }

    /**
     * A null moduleId skips capped entirely, so a setting not yet added to a module reads its raw
     * value even in a subclass that caps.
     */
    public T getValue() { return moduleId == null ? value : capped(value); }

    public T getRawValue() { return value; }

    public void setValue(T value) { this.value = value; }

    public void reset() { value = defaultValue; }

    /** The value after the server's cap; the default has none. */
    protected T capped(T raw) { return raw; }

    /**
     * Derived from the display name on every call, so renaming a setting also changes the key its
     * cap is looked up under.
     */
    protected String settingId() { return Module.idOf(name); }

    public static class BooleanSetting extends ModuleSetting<Boolean> {
        public BooleanSetting(String name, boolean defaultValue) { super(name, defaultValue); }

        @Override
        protected Boolean capped(Boolean raw) {
            return ClientSettingCaps.get().applyToBoolean(moduleId, settingId(), raw);
        }
    }

    public static class IntSetting extends ModuleSetting<Integer> {
        private final int min;
        private final int max;

        public IntSetting(String name, int min, int defaultValue, int max) {
            super(name, defaultValue);
            this.min = min;
            this.max = max;
        }

        // Float, as the GUI slider works out its ratio with them.
        public float getMin() { return min; }
        public float getMax() { return max; }

        @Override
        protected Integer capped(Integer raw) {
            return ClientSettingCaps.get().applyToInt(moduleId, settingId(), raw);
        }
    }

    public static class DoubleSetting extends ModuleSetting<Double> {
        private final double min;
        private final double max;

        public DoubleSetting(String name, double min, double defaultValue, double max) {
            super(name, defaultValue);
            this.min = min;
            this.max = max;
        }

        public double getMin() { return min; }
        public double getMax() { return max; }

        /** No setting is built with a step, so sliders do not snap. */
        public double getStep() { return 0; }

        @Override
        protected Double capped(Double raw) {
            return ClientSettingCaps.get().applyToDouble(moduleId, settingId(), raw);
        }
    }

    /** ARGB colour. */
    public static class ColorSetting extends ModuleSetting<Integer> {
        /**
         * Inherits the base capped, which returns its input, so a server cap never changes a
         * colour.
         */
        public ColorSetting(String name, int argb) { super(name, argb); }

        public void set(int argb) { setValue(argb); }
    }

    /** An index into fixed labels, saved as an int. */
    public static class LabeledIntSetting extends IntSetting {
        private final List<String> labels;

        public LabeledIntSetting(String name, int defaultIndex, String... labels) {
            // The range is 0 to the last label index: three labels give 0..2, and no labels give a
            // max of -1.
            super(name, 0, defaultIndex, labels.length - 1);
            this.labels = Collections.unmodifiableList(Arrays.asList(labels));
        }

        public List<String> getLabels() { return labels; }

        /**
         * Reads through getValue, so a server int cap on this setting changes the selected index
         * too.
         */
        public int getSelectedIndex() { return getValue(); }
        public void setSelectedIndex(int index) { setValue(index); }

        public String getCurrentLabel() {
            int i = getSelectedIndex();
            // Any index outside the labels, raw or capped, is shown as its number: with labels A,
            // B and C, an index of 5 prints "5" instead of throwing.
            return i >= 0 && i < labels.size() ? labels.get(i) : String.valueOf(i);
        }
    }
}
