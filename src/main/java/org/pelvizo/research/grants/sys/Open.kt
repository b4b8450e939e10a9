package org.pelvizo.research.grants.sys

/**
 * marks a class that the all-open compiler plugin opens, so Spring can proxy it
 */
annotation class Open
