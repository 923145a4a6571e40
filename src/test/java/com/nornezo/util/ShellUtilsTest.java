package com.nornezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShellUtilsTest {

    /** A command that writes more than a pipe holds, to its error stream or with no output asked for, ends with its exit code. */
    @Test(timeout = 20000)
    public void endsWhenACommandWritesMoreThanAPipeHolds() {
        ShellUtils.CommandResult errors = ShellUtils.execCommand("yes | head -c 204800 >&2", false, true);
        assertEquals(0, errors.result);
        assertEquals("", errors.successMsg);
        assertEquals(204800, errors.errorMsg.length());

        ShellUtils.CommandResult quiet = ShellUtils.execCommand("yes | head -c 204800", false, false);
        assertEquals(0, quiet.result);
        assertNull(quiet.successMsg);
    }
}
