/* Stand-in for InMobi's error codes, which no registry here serves. */
package com.inmobi.monetization;

/**
 * The real enum has more codes.
 */
public enum IMErrorCode { NO_FILL }
