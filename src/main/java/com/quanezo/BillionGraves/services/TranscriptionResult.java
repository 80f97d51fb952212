/*
 * Empty type that the reply to a transcription post is decoded into.
 */
package com.quanezo.BillionGraves.services;

public class TranscriptionResult {
}
