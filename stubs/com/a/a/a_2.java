/* Stand-in for the crash-report kit, under its obfuscated name: it holds nothing. */
package com.a.a;

public class a_2 {
}
