/*
 * Singleton helper with two jobs: it runs one shell command and returns its standard output, and
 * it reads Android system properties through reflection on the SystemProperties class. The holder
 * idiom creates the single instance on the first getSingleInstance call.
 */
package com.lanrinex.nanobox.mnq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {
    private CommandUtil() {
    }

    public final static CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM loads this nested class on first access and initialises it once under its class-init
     * lock, so creation needs no explicit synchronisation.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    /**
     * Starts sh, writes the command and a newline to its stdin, closes stdin, then reads stdout to
     * its end. Returns null on any exception. The finally block closes both streams and destroys
     * the process on every path.
     */
    public String exec(String command) {

        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());

            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();

            // Closing stdin sends end of input, so the shell exits after the command. Without it,
            // the shell would keep waiting for input and the read below would block.
            bufferedOutputStream.close();

            String result = getStrFromBufferInputSteam(bufferedInputStream);
            // Waits only after all output is read, so the process cannot stall on a full output
            // pipe.
            process.waitFor();

            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Reads in 512-byte chunks until end of stream and decodes each chunk separately with the
     * platform default charset. On an exception, it prints the error and returns the text read so
     * far.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // A read of 0 bytes appends nothing and loops again. Only -1 ends the loop.
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Returns null when the class or method cannot be reached or returns null, because every
     * Throwable is swallowed.
     */
    public String getProperty(String key) {
        String value = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object ret = get.invoke(null, key);
            if ((null != ret)) {
                value = (String) ret;
            }
        } catch (Exception e) {

        } catch (Throwable e) {

        }
        return value;
    }

}
