#!/usr/bin/env python3
"""Writes the placeholder sounds of app.game.SoundIds under src/main/res/raw: sound_N.wav, a plain
tone of 0.15 s (8 kHz, 8-bit mono), its pitch a semitone above sound_(N-1), for N = 0..COUNT-1.

    python3 tools/raw/make.py          (from the repository root; rewrites every file it makes)
"""
import math, os, wave

COUNT = 35
RATE = 8000
out = 'src/main/res/raw'
os.makedirs(out, exist_ok=True)
for n in range(COUNT):
    freq = 220 * 2 ** (n / 12)
    samples = bytes(128 + int(60 * math.sin(2 * math.pi * freq * i / RATE)) for i in range(RATE * 15 // 100))
    with wave.open(os.path.join(out, 'sound_%d.wav' % n), 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(RATE)
        w.writeframes(samples)
