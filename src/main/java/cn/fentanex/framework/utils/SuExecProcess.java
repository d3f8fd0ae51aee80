/*
 * Runs one command in an su shell and hands its standard output to a subclass. exec writes
 * onCommand's text plus exit to the shell, waits for it to end, and calls onResult only if it
 * ended in time. Streams are closed and the process destroyed on every path. The fields are reset
 * by each exec call.
 */
package cn.fentanex.framework.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 以su身份执行命令的抽象类。
 */
/**
 * 使用方法：<br/>
 * 实现该类，在{@link SuExecProcess#onCommand()}
 * 函数返回需要执行的命令，并在{@link SuExecProcess#onResult
 * (DataInputStream)} 中处理执行后的结果， <br/>
 * 创建一个实现类的实例对象后，调用{@link SuExecProcess#exec(long)}函数执行该命令。
 */
public abstract class SuExecProcess {
    private Process        mProc;
    private DataInputStream  mDis;
    private DataOutputStream mDos;

    /**
     * 该函数用于产生需要执行的命令，格式为String
     * @return ：需要执行的命令。
     */
    public abstract String onCommand();
    
    /**
     * 该函数用于处理执行命令后输出结果
     * @param dis ：输出结果流
     */
    public abstract void onResult(DataInputStream dis);
    
    /**
     * 开始执行命令
     * @param timeout ：超时毫秒数，小于0时一直等待；超时后不处理结果
     */
    public void exec(long timeout) {
        try {
            mProc = Runtime.getRuntime().exec("su");
            mDos = new DataOutputStream(mProc.getOutputStream());
            mDos.writeBytes(onCommand() + "\n");
            // exit ends the su shell after the command, which lets waitFor return and isAlive turn
            // false.
            mDos.writeBytes("exit\n");
            mDos.flush();
            
            boolean isTimeout = false;
            // Polls in 10 ms steps: a timeout of 25 checks at 25, 15 and 5 remaining, about 30 ms
            // in all. A timeout of 0 skips the loop and leaves isTimeout true, so onResult never
            // runs.
            if(timeout >= 0) {
                isTimeout = true;
                while(timeout > 0) {
                    if(!isAlive(mProc)) {
                        isTimeout = false;
                        break;
                    }
                    timeout -= 10;
                    Thread.sleep(10);
                }
            } else {
                mProc.waitFor();
            }
            
            if (!isTimeout) {
                mDis = new DataInputStream(mProc.getInputStream());
                onResult(mDis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                if (mDis != null) {
                    mDis.close();
                }
                if (mDos != null) {
                    mDos.close();
                }
            } catch (IOException e) {
            }
            
            // destroy also stops a shell still running after a timeout.
            if(mProc != null) {
                mProc.destroy();
            }
        }
    }
    
    /**
     * exitValue throws IllegalThreadStateException while the process runs, so reaching the next
     * line means it has ended.
     */
    public static boolean isAlive(Process process) {
        boolean alive = true;
        try {
            process.exitValue();
            alive = false;
        } catch (IllegalThreadStateException e) {
        }
        return alive;
    }
}
