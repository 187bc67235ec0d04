/*
 * Base for state-driven screens: each tick runs update, then applies at most one queued
 * pendingValue and records it as lastValue.
 */
package game.view;

/**
 * 步骤化程序执行抽象实现类
 * 每次tick先执行update,再处理预置的状态值.
 */
public abstract class StepState {
	/**
	 * 最近一次处理的状态值
	 */
	public  int lastValue = 0;
	/**
	 * 预置的状态值,-1表示没有待处理的值
	 */
	public int pendingValue = -1;
	/** 自上次处理状态值以来的tick次数 */
	public int idleCount;
	
	/**
	 * 节点程序执行的触发起始
	 */
	public void tick(){
		update();
		if(pendingValue != -1){// 有待处理的状态值
			final int value = pendingValue;
			// Cleared before apply, so apply can queue the next value for the following tick.
			pendingValue = -1;
			apply(value);
			lastValue = value;
			idleCount = 0;
		}else{
			idleCount++;
		}
		
	}
	/**
	 * 状态码为<b>targetValue</b>时,节点的程序执行内容
	 */
	public abstract void apply(int targetValue);	
	/**
	 *  每次tick都会执行的更新内容
	 */
	public abstract void update();
	
	
}
