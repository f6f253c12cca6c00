/*
 * Complex arithmetic for the FFT. Each operation builds a new value and leaves both operands
 * unchanged, so one value can safely feed several steps.
 */
package com.pd.petdiary.util;

/**
 * 复数，供 AudioRecordUtil.fft 使用；运算返回新对象
 */
public class Complex {
    public double real;
    public double image;

    public Complex() {
    }

    public Complex(double real) {
        this.real = real;
    }

    private Complex(double real, double image) {
        this.real = real;
        this.image = image;
    }

    // 乘
    public Complex cc(Complex c) {
        // (a+bi)(c+di) = (ac−bd) + (ad+bc)i; for example, (1+2i)(3+4i) gives −5+10i.
        return new Complex(real * c.real - image * c.image, real * c.image + image * c.real);
    }

    // 减
    public Complex cut(Complex c) {
        return new Complex(real - c.real, image - c.image);
    }

    // 加
    public Complex sum(Complex c) {
        return new Complex(real + c.real, image + c.image);
    }

    // 模
    public int getIntValue() {
        // The magnitude is truncated toward zero: 3+4i gives 5, and 1+1i gives 1 (from about
        // 1.41).
        return (int) Math.sqrt(real * real + image * image);
    }
}
