/*
 * Declares a final class with no attribute identifier fields.
 */
package com.zk.chameleon.channel;

public final class R$attr {
}
