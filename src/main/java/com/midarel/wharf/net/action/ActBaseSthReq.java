/*
 * Declares an empty public class with no fields or methods.
 */
package com.midarel.wharf.net.action;

public class ActBaseSthReq {
}
