/* Stand-in for the voice codec library behind hx.ilinc.VoiceEncoder/VoiceDecoder (placeholder until written). */
