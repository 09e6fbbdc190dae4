/*
 * Holds twelve public, mutable string fields, each set to a short fixed literal.
 */
package br.com.brivetor;

public class J2B4B {
    public  String slekc = "LLs3", u9of21t = "K12", xjy798b = "GHH", alkhejr = "KH6", fcJ23l = "6JL", qlkwjne = "H33", isrxeye = "1HJ", upebh3x = "LOO", jdm72sn = "19S", cpkeklj = "4KH", jf1kk = "17D", z9cugtj = "ABB";
}
