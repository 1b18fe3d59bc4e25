/*
 * Empty class with no fields or methods; it does not implement SmartDQTask.
 */
package com.pb.spectrum.smartdq.matching.taskmanagement.tasks;

public class ReadDataTask {
}
